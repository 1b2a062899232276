package com.dorritec.safe.result;

import com.dorritec.safe.entries.Recruit;
import com.dorritec.safe.entries.Result;

public class RecruitDetailResultInfo extends Result {
	public Recruit datas;
}
