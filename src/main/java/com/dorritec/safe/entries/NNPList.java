/*
 * Paged info reply that reuses Info.Datas for its page and total count.
 */
package com.dorritec.safe.entries;

public class NNPList extends Result {
	public Info.Datas datas;
}
