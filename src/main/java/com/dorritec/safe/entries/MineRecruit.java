/*
 * Plain record of a recruit entry: id, name and insert time.
 */
package com.dorritec.safe.entries;

public class MineRecruit {
	public String id;
	public String name;
	public String insertTime;
}
