/*
 * Paged payslip reply. Each payslip has a month, a total and named items, each item a name-value
 * pair, with values kept as the strings sent.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class PayslistList extends Result {
	public Datas datas;

	public static class Datas {
		public List<Payslip> pageData;
		public int totalCount;
	}

	public static class Payslip {
		public String id;
		public String month;
		public String total;
		public List<Item> items;
	}

	public static class Item {
		public String name;
		public String value;
	}
}
