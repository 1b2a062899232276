/*
 * Serializable job posting whose details are all strings, including salary, address, number wanted
 * and a recommend code.
 */
package com.dorritec.safe.entries;

import java.io.Serializable;

public class Recruit implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String insertTime;
	public String award;
	public String recommendCode;
	public String jobProperties;
	public String address;
	public String recruitNumber;
	public String education;
	public String experience;
	public String salary;
	public String content;
}
