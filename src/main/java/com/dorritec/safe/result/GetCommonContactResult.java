package com.dorritec.safe.result;

import com.dorritec.safe.entries.People;
import com.dorritec.safe.entries.Result;

import java.util.List;

public class GetCommonContactResult extends Result {
	public List<People> datas;
}
