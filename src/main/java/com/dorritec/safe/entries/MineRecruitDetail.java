/*
 * Plain record of one recruit application, with the applicant's name, phone and description.
 */
package com.dorritec.safe.entries;

public class MineRecruitDetail {
	public String id;
	public String recruitId;
	public String recruitTitle;
	public String insertTime;
	public String name;
	public String cellphone;
	public String description;
}
