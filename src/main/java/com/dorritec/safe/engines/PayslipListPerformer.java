/*
 * Posts to the fixed payslip-list endpoint with the page token appended verbatim and maps the
 * reply into a PayslistList, the only payslip performer here that does not return a PayslipResult.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.entries.PayslistList;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.JsonUtils;

public class PayslipListPerformer extends WebSearchPerformer{
    public PayslipListPerformer(final String pageToken){
        super(0, pageToken, Type.TYPE_POST);
    }
    
    protected String getUrl(String pageToken){
        return "https://service.example:7070/V0102/GetPayslipList/2J.do" + pageToken;
    }
    
    @Override
    protected Object searchPage(String result){
        PayslistList result2 = JsonUtils.toObject(result, PayslistList.class);
        return result2;
    }
    
}
