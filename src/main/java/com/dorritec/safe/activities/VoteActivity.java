/*
 * Shows a paged list of anonymous votes and opens a tapped vote's detail page in WebViewActivity.
 * getVoteList requests one page using the page counter and PAGE_SIZE from the base list class.
 * Refresh and load-more call the base handlers first and then fetch again. The success callback
 * decides whether the new page replaces or extends the adapter's data, and the total count decides
 * whether more pages can be loaded.
 */
package com.dorritec.safe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dorritec.safe.R;
import com.dorritec.safe.adapters.VoteListAdapter;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.entries.Result;
import com.dorritec.safe.entries.Vote;
import com.dorritec.safe.http.CompanyManager;
import com.dorritec.safe.http.ContentListener;
import com.dorritec.safe.param.GetCompanyVoteParam;
import com.dorritec.safe.result.GetCompanyVoteResult;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.views.HrvvProgressDialog;
import com.dorritec.safe.views.PullToRefreshListView;

/**
 * 不记名投票
 */
public class VoteActivity extends BaseListViewActivity<Vote>{

    public VoteActivity() {
        super(R.layout.activity_vote);
    }

    @Override
    protected void initComponents() {
        listView = findView(R.id.activity_vote_listview);
        // Refresh-on-UI-change is on for the first load and is switched off after the first
        // successful response.
        listView.setAutoLoadMore(true);
        listView.setFooterDividersEnabled(false);
        listView.setDoRefreshOnUIChanged(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created once here and reused by every fetch.
        dialog = HrvvProgressDialog.create(this);
        setListViewListener();
        getVoteList();
    }

    /**
     * 取得不记名投票列表
     */
    private void getVoteList() {
        GetCompanyVoteParam param = new GetCompanyVoteParam();
        param.pageNumber = page;
        param.pageSize = PAGE_SIZE;
        dialog.show();
        CompanyManager.getCompanyVoteList(param, new ContentListener<GetCompanyVoteResult>() {
            @Override
            public void onSuccess(GetCompanyVoteResult result) {
                dismissDialog();
                loadDataComplete();
                // The first response builds the adapter; later responses append when loading more
                // and replace the data on refresh.
                if (adapter == null) {
                    adapter = new VoteListAdapter(VoteActivity.this, result.datas.pageData, R.layout.view_vote_list_item);
                } else {
                    if (isLoadMore) {
                        adapter.addData(result.datas.pageData);
                    } else {
                        adapter.setData(result.datas.pageData);
                    }
                }
                // The adapter is set on every success, including the first, when the ListView has
                // none yet.
                listView.setAdapter(adapter);
                // The server's total count is stored so updateCanLoadMoreState can decide whether
                // another page exists.
                listTotalSize = result.datas.totalCount;
                updateCanLoadMoreState();
                listView.setDoRefreshOnUIChanged(false);
            }

            @Override
            public void onError(Throwable error, String content) {
                dismissDialog();
                loadDataComplete();
                // A non-null error body is parsed as a Result and its info is shown; a null body
                // is treated as a network failure.
                if (content != null) {
                    Result result = JsonUtils.toObject(content, Result.class);
                    showShortToast(result.info);
                } else {
                    showErrorNetWork();
                }
            }
        });

    }

    @Override
    public void onBaseRefresh() {
        super.onBaseRefresh();
        getVoteList();
    }

    @Override
    public void onBaseLoadMore() {
        super.onBaseLoadMore();
        getVoteList();
    }

    @Override
    public void onBaseItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition takes the raw ListView position, so header rows need no adjustment
        // here, unlike the region screens.
        Vote vote = (Vote) listView.getItemAtPosition(position);
        Intent intent = new Intent(this, WebViewActivity.class);
        // Both extra keys match the ones WebViewActivity reads; the detail URL combines the vote
        // id with the saved company user id.
        intent.putExtra("com.dorritec.safe.extra.webview.info.title", getString(R.string.vote_detail));
        String userId = ConfigurationManager.instance().getString("safe.prefs.companyuserid");
        String url = String.format("https://vote-server.example:7070/V0102/GetVoteDetail/viewVote.html?id=%1$s&userId=%2$s", vote.id, userId);
        intent.putExtra("com.dorritec.safe.extra.webview.info.url", url);
        startActivity(intent);
    }
}
