package com.dorritec.safe.result;

import com.dorritec.safe.entries.Result;

import java.util.List;

public class ApprovalResult extends Result {
	public Datas datas;

	/** An approval form as submitted, with its processing steps. */
	public static class Datas {
		public String id;
		public String formName;
		public String summary;
		public String approvalUserId;
		public String approvalUserName;
		public String ccUserId;
		public String ccUserName;
		public String status;
		public String insertTime;
		public List<String> images;
		public List<Process> processList;
	}

	public static class Process {
		public String loginId;
		public String type;
		public String approvalAdvice;
		public String insertTime;
	}
}
