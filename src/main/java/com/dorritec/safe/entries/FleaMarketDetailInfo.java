/*
 * Server reply holding one offer in datas; price and status are kept as the strings sent, and
 * images is a list of strings.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class FleaMarketDetailInfo extends Result {
	public Datas datas;

	/** A flea market offer. */
	public static class Datas {
		public String id;
		public String title;
		public String description;
		public String price;
		public String contact;
		public String cellphone;
		public String status;
		public String insertTime;
		public List<String> images;
	}
}
