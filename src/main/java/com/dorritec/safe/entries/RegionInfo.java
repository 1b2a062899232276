/*
 * Server reply listing regions, each with a code, name, cpfAddress and socialSecurity. Its fields
 * are private and are read only through getters.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class RegionInfo extends Result {
	private List<RegionData> datas;

	/**
	 * Returns the parsed list as it is; it is null when the reply had no datas.
	 */
	public List<RegionData> getDatas() {
		return datas;
	}

	public static class RegionData {
		private String regionCode;
		private String regionName;
		private String cpfAddress;
		private String socialSecurity;

		public String getRegionCode() {
			return regionCode;
		}

		public String getRegionName() {
			return regionName;
		}

		public String getCpfAddress() {
			return cpfAddress;
		}

		public String getSocialSecurity() {
			return socialSecurity;
		}
	}
}
