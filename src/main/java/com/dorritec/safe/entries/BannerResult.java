/*
 * Server reply whose datas lists banners, each with an id, type, title and image.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class BannerResult extends Result {
	public List<Banner> datas;

	public static class Banner {
		public String id;
		public String type;
		public String title;
		public String image;
	}
}
