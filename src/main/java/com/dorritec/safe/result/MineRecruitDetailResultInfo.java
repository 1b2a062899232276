package com.dorritec.safe.result;

import com.dorritec.safe.entries.MineRecruitDetail;
import com.dorritec.safe.entries.Result;

public class MineRecruitDetailResultInfo extends Result {
	public MineRecruitDetail datas;
}
