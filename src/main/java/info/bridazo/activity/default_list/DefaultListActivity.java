/*
 * Shows a paged list of temples for one city or one category and lets the user toggle each
 * temple's favourite. getPage sends the current mPage through DefaultListPresenter. The first page
 * rebuilds the adapter and layout from the server's view type, and later pages append to it. A
 * favourite tap goes to the presenter, which shows a blocking dialog; on success the row's flag is
 * flipped locally.
 */
package info.bridazo.activity.default_list;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import info.bridazo.R;
import info.bridazo.activity.PagedListActivity;
import info.bridazo.adapter.ListRecyclerViewAdapter;
import info.bridazo.helper.Common;
import info.bridazo.helper.Global;
import info.bridazo.helper.PrefUtil;
import info.bridazo.model.HomeDataItem;
import info.bridazo.model.TemplesItem;
import info.bridazo.model.UserDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The temples of Common.defaultListId, a city when Common.isCityList is set, else a category,
 * titled Common.defaultListTitle; reloaded on every resume, with favourites, as GamesFragment.
 */
public class DefaultListActivity extends PagedListActivity implements DefaultListView {
    /**
     * Rows of every page loaded so far, in order; page 1 clears it, and the favourite callbacks
     * index into it by position.
     */
    List<TemplesItem> list = new ArrayList<>();
    private DefaultListPresenter mPresenter;
    private ListRecyclerViewAdapter mAdapter;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.setToolbar(this, Common.defaultListTitle);
        mPresenter = new DefaultListPresenter(this);
        mLayoutManager = new LinearLayoutManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        callApi();
    }

    @Override
    protected void getPage() {
        String id = Common.defaultListId;
        // In city mode the id goes in cityID and categoryID is empty, otherwise the reverse;
        // mainCategoryID is always empty. Example: id "12" as a city sends cityID "12" and
        // categoryID "".
        mPresenter.getListApi(PrefUtil.getStringPrefence(this, Common.prefUserId), Common.isCityList ? id : "", "",
                Common.isCityList ? "" : id, String.valueOf(mPage));
    }

    @Override
    public void onSuccess(List<UserDataItem> loginUserData, List<UserDataItem> profileData, List<TemplesItem> templesList, List<HomeDataItem> homeDataList, int totalPages, String viewType, boolean homeDataItems) {
        lay_footer_loading.setVisibility(View.GONE);
        totalPage = totalPages;
        if (mPage == 1) {
            showPanel(rv_list);
            list.clear();
            // "C" is a 3-column grid, anything else a list.
            mLayoutManager = viewType.equals("C") ? new GridLayoutManager(this, 3) : new LinearLayoutManager(this);
            mAdapter = new ListRecyclerViewAdapter(this, list, viewType);
            rv_list.setAdapter(mAdapter);
            rv_list.setLayoutManager(mLayoutManager);
            // The listener is attached only when page 1 builds the adapter. A row whose favourite
            // is "0" sends 1 (add), and any other value sends 0 (remove).
            mAdapter.setOnFavouriteItemClickListener(position -> mPresenter.addRemoveFavouriteApi(PrefUtil.getStringPrefence(this, Common.prefUserId),
                    list.get(position).getTempleID(), list.get(position).getFavourite().equals("0") ? 1 : 0, position));
        }
        list.addAll(templesList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccessAddRemoveFavourite(int position) {
        TemplesItem item = list.get(position);
        // Mirrors the request: "0" becomes "1" and anything else becomes "0", so the row changes
        // only once the server has accepted the toggle.
        item.setFavourite(item.getFavourite().equals("0") ? "1" : "0");
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void hideProgress() {
        // The null check lets hideProgress run when no dialog was shown, and clearing the field
        // lets the next showProgress start fresh.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
