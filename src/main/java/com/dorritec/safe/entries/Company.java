/*
 * Server reply whose datas lists Fan company records for the user.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class Company extends Result {
	public List<Fan> datas;
}
