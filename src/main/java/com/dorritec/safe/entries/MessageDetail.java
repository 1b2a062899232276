/*
 * Plain message record: id, title, insert time and content.
 */
package com.dorritec.safe.entries;

public class MessageDetail {
	public String id;
	public String title;
	public String insertTime;
	public String content;
}
