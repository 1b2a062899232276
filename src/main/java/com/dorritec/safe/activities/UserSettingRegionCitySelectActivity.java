/*
 * Lists the cities under the province whose code is in parentCode. A tap stores the city's code
 * and name and opens the county list for a result. When the county screen returns successfully,
 * the region name in its data Uri is passed up unchanged and this screen finishes, so the chain
 * unwinds back to the province screen.
 */
package com.dorritec.safe.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dorritec.safe.core.ConfigurationManager;

import java.util.HashMap;
import java.util.Map;

public class UserSettingRegionCitySelectActivity extends
        UserSettingRegionBaseSelectActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListViewListener();
    }

    @Override
    public Map<String, String> setupGetRegionParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("listType", "city");
        params.put("parentCode", parentCode);
        return params;
    }

    @Override
    public void onBaseItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        // The tapped city's code becomes parentCode, so the county screen's request asks for this
        // city's counties; the city name is saved to preferences.
        parentCode = mAdapter.mList
                .get(getActualClickPosition(position)).getRegionCode();
        ConfigurationManager.instance().setString("safe.prefs.user.info.region.city",mAdapter.mList.get(getActualClickPosition(position)).getRegionName());
        Intent intent = new Intent(this,
                UserSettingRegionCountySelectActivity.class);
        startActivityForResult(intent, RESULT_CODE_SUCCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null Intent with result code 0 is forwarded; any other return leaves this
        // screen open for another choice.
        if (data != null) {
            if (resultCode == RESULT_CODE_SUCCESS) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(data.getDataString()));
                setResult(RESULT_CODE_SUCCESS, intent);
                finish();
            }
        }
    }
}
