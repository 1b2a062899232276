package com.dorritec.safe.entries;

public class FeedbackItem extends Result {
	public Datas datas;

	/** A feedback the user sent. */
	public static class Datas {
		public String id;
		public String content;
		public String insertTime;
	}
}
