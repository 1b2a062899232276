package com.dorritec.safe.result;

import com.dorritec.safe.entries.Result;

import java.util.List;

public class GetExperienceListResult extends Result {
	public Datas datas;

	public static class Datas {
		public List<GetExperienceDetailResult.Datas> pageData;
		public int totalCount;
	}
}
