package com.dorritec.safe.entries;

/** Server envelope: code 0 is success, info is the message shown to the user. */
public class Result {
	public int code;
	public String info;
}
