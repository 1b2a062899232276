package com.dorritec.safe.result;

import com.dorritec.safe.entries.Result;

public class GetBeijingTimeResult extends Result {
	public Datas datas;

	public static class Datas {
		public String time;
		public String week;
		public long timestamp;
	}
}
