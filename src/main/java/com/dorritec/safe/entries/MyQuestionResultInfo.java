/*
 * Server reply listing question types, each with an id and a name.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class MyQuestionResultInfo extends Result {
	public List<QuestionType> datas;

	public static class QuestionType {
		public String id;
		public String name;
	}
}
