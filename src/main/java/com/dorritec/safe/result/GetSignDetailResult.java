package com.dorritec.safe.result;

import com.dorritec.safe.entries.Result;

import java.util.List;

public class GetSignDetailResult extends Result {
	public List<Classes> datas;

	/** A shift that can be signed for. */
	public static class Classes {
		public String id;
		public String name;
		public String startTime;
		public String endTime;
	}
}
