package com.dorritec.safe.result;

import com.dorritec.safe.entries.Result;

import java.util.List;

public class GetExperienceDetailResult extends Result {
	public Datas datas;

	/** A shared experience. */
	public static class Datas {
		public String id;
		public String title;
		public String description;
		public String status;
		public String insertTime;
		public List<String> images;
	}
}
