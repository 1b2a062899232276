package com.dorritec.safe.result;

import com.dorritec.safe.entries.Result;

import java.util.List;

public class ApprovalCopyResultInfo extends Result {
	public Datas datas;

	public static class Datas {
		public List<ApprovalResult.Datas> pageData;
		public int totalCount;
	}
}
