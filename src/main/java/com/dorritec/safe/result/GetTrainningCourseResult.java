package com.dorritec.safe.result;

import com.dorritec.safe.entries.Course;
import com.dorritec.safe.entries.Result;

import java.util.List;

public class GetTrainningCourseResult extends Result {
	public Datas datas;

	public static class Datas {
		public List<Course> pageData;
		public int totalCount;
	}
}
