/*
 * Lists the counties under the city in parentCode and submits the tapped county as the user's
 * region. This is the last step of the province, city, county chain. Its success result, the
 * county name, travels back up through the city and province screens.
 */
package com.dorritec.safe.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dorritec.safe.adapters.RegionListSelectAdapter;
import com.dorritec.safe.core.ConfigurationManager;

import java.util.HashMap;
import java.util.Map;

public class UserSettingRegionCountySelectActivity extends
        UserSettingRegionBaseSelectActivity {

    static {
        // Runs once when this class is initialized and sets the adapter's static flag, which every
        // adapter instance that reads it then sees.
        RegionListSelectAdapter.isHasNoChilds = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListViewListener();
    }

    @Override
    public Map<String, String> setupGetRegionParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("listType", "county");
        params.put("parentCode", parentCode);
        return params;
    }

    @Override
    public void onBaseItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saves the county's code as mRegion, which is sent as birthplace, and stores its name and
        // its two extra fields in preferences. It sets mChangeTmp to the name and then submits;
        // the name is stored under the key given by the saved username.
        mRegion = mAdapter.mList.get(getActualClickPosition(position)).getRegionCode();
        ConfigurationManager.instance().setString(ConfigurationManager.instance().getString("safe.prefs.username"), mAdapter.mList.get(getActualClickPosition(position)).getRegionName());
        mChangeTmp=mAdapter.mList.get(getActualClickPosition(position)).getRegionName();
        
        ConfigurationManager.instance().setString("safe.prefs.user.cpf", (mAdapter.mList.get(getActualClickPosition(position)).getCpfAddress()));
        ConfigurationManager.instance().setString("safe.prefs.socialSecurity", (mAdapter.mList.get(getActualClickPosition(position)).getSocialSecurity()));
        executeChageInfoTask();
    }
}
