/*
 * Server reply listing PushNotification records in datas.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class UserNotificationList extends Result {
	public List<PushNotification> datas;
}
