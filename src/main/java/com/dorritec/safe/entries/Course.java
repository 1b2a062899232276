/*
 * Plain record of a course: its ids, title and insert time.
 */
package com.dorritec.safe.entries;

public class Course {
	public String id;
	public String classInfoId;
	public String title;
	public String insertTime;
}
