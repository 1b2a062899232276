package com.dorritec.safe.entries;

public class UnReadData extends Result {
	/** total unread count of the company */
	public int datas;
}
