package com.dorritec.safe.result;

import com.dorritec.safe.entries.CompanyMenuResult;
import com.dorritec.safe.entries.Result;

import java.util.List;

public class GetCompanyAppMenuResult extends Result {
	public List<CompanyMenuResult.Menu> datas;
}
