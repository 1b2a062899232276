/*
 * Shows a server-supplied list of regions and leaves the meaning of a tap to the subclass.
 * onCreate wires the views, item clicks and the region listener before it sends the request, so
 * the listener is in place when the answer arrives. Subclasses supply the request map through
 * setupGetRegionParams and the tap handling through onBaseItemClick. The static parentCode carries
 * the chosen code from one level's screen to the next, and after a list loads the base class's
 * change-info listener is registered for screens that submit a region.
 */
package com.dorritec.safe.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dorritec.safe.R;
import com.dorritec.safe.adapters.RegionListSelectAdapter;
import com.dorritec.safe.engines.GetRegionSearchPerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.entries.RegionInfo;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.utils.UIUtils;
import com.dorritec.safe.views.HrvvProgressDialog;
import com.dorritec.safe.views.PullToRefreshListView;

import java.util.Map;

public class UserSettingRegionBaseSelectActivity extends
        UserSettingInfoChangeBaseActivity {

    public UserSettingRegionBaseSelectActivity() {
        super(R.layout.activity_region_province_select);
    }

    public PullToRefreshListView mListView;
    public RegionListSelectAdapter mAdapter;

    /**
     * Static so the province and city screens can pass the tapped region's code to the next
     * screen, whose setupGetRegionParams reads it during onCreate; it must be set before that
     * screen is started.
     */
    public static String parentCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the list and adapter must exist before the listeners use them, and the
        // result listener is registered before the request goes out.
        initView();
        setListViewListener();
        setupGetRegionListTaskListener();
        executeGetRegionListTask();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.pullLV_common_list_Container);
        mAdapter = new RegionListSelectAdapter(this);
        mListView.setAdapter(mAdapter);
        // Auto load-more is turned off; the list is filled by updataView from the single region
        // response.
        mListView.setAutoLoadMore(false);
        mListView.setFooterDividersEnabled(false);
    }

    public void setListViewListener() {
        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        onBaseItemClick(parent, view, position, id);
                    }
                });
    }

    private void executeGetRegionListTask() {
        if (NetworkManager.instance().isDataUp()) {
            dialog = HrvvProgressDialog.create(this);
            dialog.show();
            // The request body is the map from setupGetRegionParams, which returns null in this
            // class, so each level overrides it.
            LocalSearchEngine.instance().performSearch(new GetRegionSearchPerformer(JsonUtils.toJson(setupGetRegionParams())));
        } else {
            UIUtils.showShortMessage(this, R.string.toast_error_not_connected);
        }
    }

    public Map<String, String> setupGetRegionParams() {
        return null;
    }

    /**
     * Hook for taps; it is empty here, so a tap does nothing unless a subclass overrides it.
     */
    public void onBaseItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
    }

    /**
     * 向服务器请求获取地区列表的任务注册可用的监听器
     */
    private void setupGetRegionListTaskListener() {
        LocalSearchEngine.instance().registerListener(new SearchManagerListener() {
            @Override
            public void onResults(SearchPerformer performer,
                                  final Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        if (result instanceof RegionInfo) {
                            RegionInfo regionInfo = (RegionInfo) result;
                            // Only code 0 fills the list; otherwise the server's info text is
                            // shown and the list stays as it was.
                            if (regionInfo.code == 0) {
                                updataView(regionInfo);
                            } else {
                                UIUtils.showShortMessage(
                                        getApplicationContext(), regionInfo.info);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFinished(long token) {
            }

            @Override
            public void onErrored() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorNetWork();
                    }
                });
            }
        });
    }

    /**
     * Appends to the adapter rather than replacing it, then registers the change-info listener so
     * a later submit from this screen receives its answer.
     */
    private void updataView(RegionInfo result) {
        mAdapter.appendToList(result.getDatas());
        setupChangeInfoTaskListener();
    }

    /**
     * Converts a ListView position to an adapter index by removing header rows; with one header, a
     * tap at position 3 reads mList index 2.
     */
    public int getActualClickPosition(int mClickPosition) {
        return mClickPosition - mListView.getHeaderViewsCount();
    }
}
