package com.dorritec.safe.result;

import com.dorritec.safe.entries.Result;

import java.util.List;

public class GetQuestionListByTypeListResult extends Result {
	public Datas datas;

	public static class Datas {
		public List<MyQuestionDetailInfo.Datas> pageData;
		public int totalCount;
	}
}
