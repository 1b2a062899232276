/*
 * Paged reply of FeedbackItem.Datas entries, with their totalCount.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class Feedback extends Result {
	public Datas datas;

	public static class Datas {
		public List<FeedbackItem.Datas> pageData;
		public int totalCount;
	}
}
