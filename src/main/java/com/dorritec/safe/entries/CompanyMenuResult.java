/*
 * Server reply listing home menu entries, each with a name, a type and a book number.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class CompanyMenuResult extends Result {
	public List<Menu> datas;

	public static class Menu {
		public String name;
		public String type;
		public int book;
	}
}
