/*
 * Server reply whose datas wraps a list of People.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class DepartmentList extends Result {
	public Datas datas;

	public static class Datas {
		public List<People> userDatas;
	}
}
