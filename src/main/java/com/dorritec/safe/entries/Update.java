/*
 * Update description: version, action, md5, message, download url, package size and a service
 * phone.
 */
package com.dorritec.safe.entries;

public class Update {
	public String version;
	public String action;
	public String md5;
	public String updateMessage;
	public String url;
	public long packageSize;
	public Config config;

	public static class Config {
		public String servicePhone;
	}
}
