/*
 * Paged info list reply: one page of items plus totalCount. Items are Serializable, so
 * HomeFragment can pass one in an intent.
 */
package com.dorritec.safe.entries;

import java.io.Serializable;
import java.util.List;

public class Info extends Result {
	public Datas datas;

	public static class Datas {
		public List<InfoDataDetail> pageData;
		public int totalCount;
	}

	public static class InfoDataDetail implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id;
		public String title;
		public String overview;
		public int readStatus;
	}
}
