/*
 * Server reply listing photos, each given only by its url.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class TravorNewsPhoto extends Result {
	public List<Photo> datas;

	public static class Photo {
		public String url;
	}
}
