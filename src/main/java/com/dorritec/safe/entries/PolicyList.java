/*
 * Paged policy reply whose page and total reuse Info.Datas.
 */
package com.dorritec.safe.entries;

public class PolicyList extends Result {
	public Info.Datas datas;
}
