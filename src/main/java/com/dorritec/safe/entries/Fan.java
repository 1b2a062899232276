/*
 * Serializable company record with getters only; HomeFragment writes the whole list and the
 * current company to files, and copies the current one's fields into the preferences.
 */
package com.dorritec.safe.entries;

import java.io.Serializable;

public class Fan implements Serializable {
	private static final long serialVersionUID = 1L;

	private long companyId;
	private String companyName;
	private String companyNickName;
	private String companyUserId;

	public long getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyNickName() {
		return companyNickName;
	}

	public String getCompanyUserId() {
		return companyUserId;
	}
}
