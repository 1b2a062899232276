/*
 * Shows a swipeable set of message articles whose ids, start page and MessageType arrive as intent
 * extras. The pager adapter asks for each page's content through onLoadData, which starts a
 * MessageDetailSearchPerformer. The listener registered in onCreate passes each MessageDetail
 * result back to the adapter on the UI thread. Page changes are held between page 1 and the number
 * of ids.
 */
package com.dorritec.safe.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.dorritec.safe.R;
import com.dorritec.safe.adapters.MessageDetailPagerAdapter;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.engines.MessageDetailSearchPerformer;
import com.dorritec.safe.entries.MessageDetail;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.views.AbstractActivity;
import com.dorritec.safe.views.MessageType;

import java.util.ArrayList;

public class MessageDetailActivity extends AbstractActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private MessageDetailPagerAdapter pagerAdapter;
    /**
     * Read from the extras in onCreate; its size bounds the pages the user can settle on.
     */
    private ArrayList<String> articleids;
    private int itemPosition;
    /**
     * Passed to every detail search this screen starts.
     */
    private MessageType type ;
    public MessageDetailActivity() {
        super(R.layout.activity_policy_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        articleids = bundle.getStringArrayList("safe.action.to.detail.ids");
        // Defaults to 0 when the extra is absent.
        itemPosition = bundle.getInt("safe.action.to.detail.position", 0);
        type = (MessageType) bundle.getSerializable("safe.action.to.detail.type");
        pagerAdapter = new MessageDetailPagerAdapter(this);
        pagerAdapter.setOnLoadDataListener(new MessagOnLoadDatListener());
        // Each loaded article goes to its page.
        LocalSearchEngine.instance().registerListener(new SearchManagerListener() {
            @Override
            public void onResults(SearchPerformer performer, final Object results) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (results instanceof MessageDetail) {
                            pagerAdapter.setDetail((MessageDetail) results);
                        }
                    }
                });
            }

            @Override
            public void onFinished(long id) {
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
        // viewPager is assigned in initComponents, so that must have run by this point or this
        // call fails.
        viewPager.setAdapter(pagerAdapter);
        // The ids are handed over only after the adapter is attached to the pager.
        pagerAdapter.setArticleId(articleids);
        viewPager.setCurrentItem(itemPosition);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Only updates the field; the pager was already positioned from it in onCreate, so a later
     * call does not move it.
     */
    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    @Override
    protected void initComponents() {
        viewPager = findView(R.id.activity_policy_detail_viewpager);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Page 0 is never allowed to settle: any scroll that reports position 0 moves the pager to
        // page 1.
        if (position == 0) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // With 3 ids the highest allowed page is 3, so selecting page 4 snaps back to 3; pages
        // therefore run from 1 to the id count.
        if (position >= articleids.size() + 1) {
            viewPager.setCurrentItem(articleids.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private final class MessagOnLoadDatListener implements MessageDetailPagerAdapter.OnLoadDataListener {

        @Override
        public void onLoadData(String articleId) {
            // Each page load starts a search for its article id, tagged with the message type taken from
            // the extras.
            LocalSearchEngine.instance().performSearch(
                    new MessageDetailSearchPerformer(articleId, type));

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The menu key is consumed only while the toolbar preference is on, and pressing it turns
        // that preference off; any other key, or the menu key with the preference off, goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU
                && ConfigurationManager.instance().getBoolean("safe.prefs.article.tool.bar")) {
            ConfigurationManager.instance().setBoolean("safe.prefs.article.tool.bar", false);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
