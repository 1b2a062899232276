/*
 * Paged news reply sharing Info.Datas: one page plus totalCount.
 */
package com.dorritec.safe.entries;

public class NewsList extends Result {
	public Info.Datas datas;
}
