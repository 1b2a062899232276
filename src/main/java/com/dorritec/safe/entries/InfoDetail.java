/*
 * Server reply for one info item: its title, content, images as TravorNewsPhoto.Photo, and
 * ExtendInfo with integer flags and a review. Every field is private and is read only through
 * getters.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class InfoDetail extends Result {
	private Datas datas;

	/**
	 * These expose the public code and info fields inherited from Result, for callers that use
	 * getters.
	 */
	public int getCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}

	public Datas getDatas() {
		return datas;
	}

	public static class Datas {
		private String title;
		private String content;
		private List<TravorNewsPhoto.Photo> images;
		private ExtendInfo extendInfo;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public List<TravorNewsPhoto.Photo> getImages() {
			return images;
		}

		public ExtendInfo getExtendInfo() {
			return extendInfo;
		}
	}

	public static class ExtendInfo {
		private int applyFlag;
		private int knownFlag;
		private int praizeFlag;
		private String review;

		public int getApplyFlag() {
			return applyFlag;
		}

		public int getKnownFlag() {
			return knownFlag;
		}

		public int getPraizeFlag() {
			return praizeFlag;
		}

		public String getReview() {
			return review;
		}
	}
}
