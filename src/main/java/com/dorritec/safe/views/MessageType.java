/*
 * Three fixed message categories: policy, news and notification.
 */
package com.dorritec.safe.views;

public enum MessageType {
	POLICY, NEWS, NOTIFICATION
}
