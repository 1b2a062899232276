/*
 * Paged reply reusing Info.Datas for one page and its totalCount.
 */
package com.dorritec.safe.entries;

public class TravorNews extends Result {
	public Info.Datas datas;
}
