/*
 * Paged reply of flea market offers: one page plus the totalCount.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class FleaMarketResultInfo extends Result {
	public Datas datas;

	public static class Datas {
		public List<FleaMarketDetailInfo.Datas> pageData;
		public int totalCount;
	}
}
