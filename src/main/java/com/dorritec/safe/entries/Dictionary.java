package com.dorritec.safe.entries;

import java.util.List;
import java.util.Map;

/** The dictionary's lists by type (sex, education, ...). */
public class Dictionary extends Result {
	public Map<String, List<Item>> datas;

	public static class Item {
		public String code;
		public String name;
	}
}
