/*
 * Pages the news of one category through HomeFragmentPresenter.callNewsApi into a
 * HomeRecyclerViewAdapter. The adapter is built once in onCreate over list, and the first load is
 * requested right away. Each answer either replaces list (page 1) or appends to it, and then the
 * adapter is notified.
 */
package info.bridazo.activity.news;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import info.bridazo.activity.PagedListActivity;
import info.bridazo.activity.home.home.HomeFragmentPresenter;
import info.bridazo.activity.home.home.HomeFragmentView;
import info.bridazo.adapter.HomeRecyclerViewAdapter;
import info.bridazo.helper.Common;
import info.bridazo.helper.Global;
import info.bridazo.helper.PrefUtil;
import info.bridazo.model.HomeMainDataItem;
import info.bridazo.model.UserDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The news of the category Common.newsCategoryId, as NewsFragment shows them but keeping the
 * category. News has no share or contact rows, so the share callbacks have nothing to do.
 */
public class NewsActivity extends PagedListActivity implements HomeFragmentView {
    List<HomeMainDataItem> list = new ArrayList<>();
    private HomeRecyclerViewAdapter homeAdapter;
    private HomeFragmentPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.setToolbar(this, "News");
        mPresenter = new HomeFragmentPresenter(this);
        // A vertical grid with one span lays the rows out as a plain list.
        mLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        homeAdapter = new HomeRecyclerViewAdapter(list, this, mPresenter);
        rv_list.setHasFixedSize(true);
        rv_list.setAdapter(homeAdapter);
        rv_list.setLayoutManager(mLayoutManager);
        // Calls callApi from onCreate only, whereas DefaultListActivity calls it on every resume.
        callApi();
    }

    @Override
    protected void getPage() {
        mPresenter.callNewsApi(PrefUtil.getStringPrefence(this, Common.prefUserId), String.valueOf(mPage), Common.newsCategoryId);
    }

    @Override
    public void getDataSuccess(int page, List<HomeMainDataItem> rows, int totalPages, UserDataItem user) {
        lay_footer_loading.setVisibility(View.GONE);
        totalPage = totalPages;
        // mPage follows the page number the presenter echoes back; for example, an answer to "2"
        // sets mPage to 2 and appends its rows.
        mPage = page;
        if (mPage == 1) {
            showPanel(rv_list);
            list.clear();
        }
        list.addAll(rows);
        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccessShareCount(String message, String target) {
    }

    /**
     * Of the presenter's requests, only shareMessageCount shows progress, so the news feed calls
     * never reach these.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }
}
