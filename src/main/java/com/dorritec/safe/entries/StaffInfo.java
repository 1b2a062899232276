/*
 * Server reply carrying one People record in datas.
 */
package com.dorritec.safe.entries;

public class StaffInfo extends Result {
	public People datas;
}
