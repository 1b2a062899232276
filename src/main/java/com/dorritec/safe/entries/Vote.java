/*
 * Plain vote record: id, title and insert time.
 */
package com.dorritec.safe.entries;

public class Vote {
	public String id;
	public String title;
	public String insertTime;
}
