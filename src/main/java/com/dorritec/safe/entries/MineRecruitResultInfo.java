/*
 * Server reply listing MineRecruit entries in datas.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class MineRecruitResultInfo extends Result {
	public List<MineRecruit> datas;
}
