/*
 * Shows a paged, pull-to-refresh list of Fan entries fetched through LocalSearchEngine, and lets
 * the user pick one as the current company. A refresh or a load-more starts a
 * GetFansSearchPerformer built from the stored login name and password. The engine reports back
 * through the listener registered in onCreate and removed in onDestroy; that listener resets or
 * extends the adapter data and caches the whole list to a file. Picking a row stores its company
 * id and the Fan itself, broadcasts to the home tab and opens MainActivity.
 */
package com.dorritec.safe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dorritec.safe.R;
import com.dorritec.safe.adapters.CompanyListSelectAdapter;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.GetFansSearchPerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.entries.Company;
import com.dorritec.safe.entries.Fan;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.StorageUtil;
import com.dorritec.safe.utils.SystemUtils;
import com.dorritec.safe.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageActivity extends BaseListActivity {

    /**
     * Backs the list; it is emptied when a first-page result arrives and only appended to
     * otherwise.
     */
    private CompanyListSelectAdapter mAdapter;
    /**
     * Kept in a field so onDestroy unregisters the same listener object that
     * setupGetFansTaskListener registered.
     */
    private SearchManagerListener mListener;

    public MessageActivity() {
        super(R.layout.activity_message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views and adapter are built before the listener is registered, so a result never
        // reaches a null mAdapter or mListView.
        initView();
        setListViewListener();
        setupGetFansTaskListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalSearchEngine.instance().unregisterListener(mListener);
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.pullLV_common_list_Container);
        mAdapter = new CompanyListSelectAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setAutoLoadMore(true);
        mListView.setFooterDividersEnabled(false);
        // Stays true until the first result arrives, when updataView turns it off.
        mListView.setDoRefreshOnUIChanged(true);
    }

    @Override
    public void onBaseRefresh() {
        super.onBaseRefresh();
        pageReset();
        executeGetFansTask(true);
    }

    /**
     * The flag goes to isNetWorkStateValid: refresh passes true and load-more passes false.
     */
    private void executeGetFansTask(boolean isShowDialog) {
        if (isNetWorkStateValid(isShowDialog)) {
            // When the network check fails no search starts, and the list keeps its current rows.
            LocalSearchEngine.instance().performSearch(
                    new GetFansSearchPerformer(JsonUtils.toJson(setupGetFansParams())));
        }
    }

    /**
     * Both values are read from preferences and the map is turned into JSON as the performer's
     * request.
     */
    private Map<String, String> setupGetFansParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("loginName", ConfigurationManager.instance().getString("safe.prefs.username"));
        map.put("pwd", ConfigurationManager.instance().getString("safe.prefs.password"));
        return map;
    }

    @Override
    public void onBaseLoadMore() {
        super.onBaseLoadMore();
        executeGetFansTask(false);
    }

    @Override
    public void onBaseItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position goes through getActualClickPosition before indexing mList. The id is
        // written before MainActivity starts so that it is already stored when that screen opens;
        // the Fan file is the current company the home tab reloads on the broadcast.
        Fan fan = mAdapter.mList.get(getActualClickPosition(position));
        ConfigurationManager.instance().setLong("safe.prefs.companyid", fan.getCompanyId());
        StorageUtil.SerializeToFile(fan, SystemUtils.getFanCompanyPath().getAbsolutePath());
        sendBroadcast(new Intent("safe.action.notification.tabmain.to.main"));
        Intent it = new Intent(this, MainActivity.class);
        this.startActivity(it);
    }

    private void setupGetFansTaskListener() {
        LocalSearchEngine.instance().registerListener(mListener = new SearchManagerListener() {

            @Override
            public void onResults(SearchPerformer performer, final Object result) {
                MessageActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The dialog is dismissed for any result, even one that is not a Company
                        // and is otherwise ignored.
                        dismissDialog();
                        if (result instanceof Company) {
                            // A refresh (page reset to 1) replaces the list; a load-more appends.
                            if (mPage == 1) {
                                mAdapter.setData(new ArrayList<Fan>());
                            }
                            // The page counter advances only after the first-page check above, so
                            // only the first result after a reset clears the list.
                            MessageActivity.this.pagePlusOne();
                            MessageActivity.this.clearListViewLoadDataState();
                            updataView((Company) result);
                        }
                    }
                });
            }

            @Override
            public void onFinished(long token) {

            }

            @Override
            public void onErrored() {
                MessageActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissDialog();
                        clearListViewLoadDataState();
                        // The list's load state is cleared just as on success, and then a network
                        // error is shown.
                        MessageActivity.this.showErrorNetWork();
                    }
                });

            }
        });
    }

    private void updataView(Company company) {
        mAdapter.appendToList(company.datas);
        // The full adapter list, not just this page, is written to the cache file after each
        // Company result.
        StorageUtil.SerializeToFile(mAdapter.mList, SystemUtils.getFanCompanysPath().getAbsolutePath());
        updateCanLoadMoreState();
        // Only the first result turns this off; it is never set back to true here.
        mListView.setDoRefreshOnUIChanged(false);
    }
}
