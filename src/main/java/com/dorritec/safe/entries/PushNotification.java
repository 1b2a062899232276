/*
 * Serializable push record: company id, type, item id, title and description.
 */
package com.dorritec.safe.entries;

import java.io.Serializable;

public class PushNotification implements Serializable {
	private static final long serialVersionUID = 1L;

	public String companyId;
	public String type;
	public String id;
	public String title;
	public String description;
}
