package com.dorritec.safe.result;

import com.dorritec.safe.entries.Result;

import java.util.List;

public class MyQuestionDetailInfo extends Result {
	public Datas datas;

	/** A question asked. */
	public static class Datas {
		public String id;
		public String typeId;
		public String title;
		public String description;
		public String status;
		public String insertTime;
		public List<String> images;
	}
}
