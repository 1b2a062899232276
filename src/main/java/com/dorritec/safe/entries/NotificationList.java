/*
 * Paged notification reply whose datas reuses Info.Datas.
 */
package com.dorritec.safe.entries;

public class NotificationList extends Result {
	public Info.Datas datas;
}
