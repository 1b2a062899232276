package com.dorritec.safe.result;

import com.dorritec.safe.entries.Result;

import java.util.List;

public class SignListResult extends Result {
	public Datas datas;

	public static class Datas {
		public List<Sign> pageData;
		public int totalCount;
	}

	public static class Sign {
		public String id;
		public String signDate;
		public String signTime;
		public String signWeek;
		public String classes;
		public String address;
		public String addressRemark;
		public String description;
		public List<String> images;
	}
}
