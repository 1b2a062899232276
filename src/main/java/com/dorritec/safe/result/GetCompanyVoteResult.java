package com.dorritec.safe.result;

import com.dorritec.safe.entries.Result;
import com.dorritec.safe.entries.Vote;

import java.util.List;

public class GetCompanyVoteResult extends Result {
	public Datas datas;

	public static class Datas {
		public List<Vote> pageData;
		public int totalCount;
	}
}
