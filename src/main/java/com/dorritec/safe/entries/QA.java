/*
 * Server reply whose datas holds questions, each with its id, text and answer.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class QA extends Result {
	public Datas datas;

	public static class Datas {
		public List<Question> questions;
	}

	public static class Question {
		public String id;
		public String question;
		public String answer;
	}
}
