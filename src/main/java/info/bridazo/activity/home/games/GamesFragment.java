/*
 * Shows a paged list of items fetched through DefaultListPresenter, with shimmer, no-internet and
 * no-data panels, pull-to-refresh and scroll-driven paging. Every resume restarts at page 1
 * through callApi, and the presenter answers through the DefaultListView callbacks, which swap the
 * panels and fill the shared list. mPage, totalPage and apiCount tie these together. A page-1
 * answer rebuilds the adapter and layout manager from the response's view type, and a later page
 * is appended. Failures either retry page 1 or step mPage back. Favourite taps go to the presenter
 * with the row position, and the change is applied to that row once it is confirmed.
 */
package info.bridazo.activity.home.games;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import info.bridazo.R;
import info.bridazo.activity.default_list.DefaultListPresenter;
import info.bridazo.activity.default_list.DefaultListView;
import info.bridazo.adapter.ListRecyclerViewAdapter;
import info.bridazo.helper.Common;
import info.bridazo.helper.Global;
import info.bridazo.helper.PrefUtil;
import info.bridazo.model.HomeDataItem;
import info.bridazo.model.TemplesItem;
import info.bridazo.model.UserDataItem;

import java.util.ArrayList;
import java.util.List;

public class GamesFragment extends Fragment implements DefaultListView {
    View view;
    private LinearLayout lay_no_internet,lay_no_data;
    private RecyclerView rv_games;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * Shared by reference with the adapter built in setData, so every change here is followed by
     * an adapter notify.
     */
    List<TemplesItem> list = new ArrayList<>();
    /**
     * The page last requested. Page 1 means the next answer replaces the list; higher values mean
     * it is appended.
     */
    int mPage = 1;
    private DefaultListPresenter mPresenter;
    private Dialog dialog;
    private RelativeLayout lay_footer_loading;
    /**
     * totalPage starts at 1, so no later page is requested until a response has reported the real
     * count.
     */
    private int currentItem, totalItem, scrolledItem,totalPage = 1;
    /**
     * Set when a drag starts and cleared after one page request, so a single drag loads at most
     * one page.
     */
    private boolean isScrolling;
    private ListRecyclerViewAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Counts page-1 retries since the last page-1 success; onError compares it against its limit.
     */
    int apiCount = 0;
    private ShimmerFrameLayout lay_loading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_games, container, false);
        mPresenter = new DefaultListPresenter(this);
        initViews(view);
        // This manager is used until setData installs the one matching the response's view type.
        // The scroll listener reads this field on every event, so it follows the swap.
        mLayoutManager = new LinearLayoutManager(getContext());
        callPagination();
        swipeRefreshData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to the fragment always reloads
        // from page 1 with the shimmer shown.
        callApi();
    }

    private void initViews(View view) {
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        lay_loading = view.findViewById(R.id.lay_loading);
        lay_no_internet = view.findViewById(R.id.lay_no_internet);
        rv_games = view.findViewById(R.id.rv_home);
        lay_no_data = view.findViewById(R.id.lay_no_data);
        lay_footer_loading= view.findViewById(R.id.lay_footer_loading);

    }

    /**
     * Resets mPage to 1 before the request so onSuccess takes the replace path. Without a network
     * it only shows the no-internet panel and stops any refresh spinner.
     */
    private void callApi() {
        if (Global.isNetworkAvailable(getContext())) {
            mPage = 1;
            lay_loading.setVisibility(View.VISIBLE);
            rv_games.setVisibility(View.GONE);
            lay_no_internet.setVisibility(View.GONE);
            lay_no_data.setVisibility(View.GONE);
            mPresenter.getListApi(PrefUtil.getStringPrefence(getActivity(),Common.prefUserId),"","","110", String.valueOf(mPage));
        } else {
            swipe_refresh.setRefreshing(false);
            lay_loading.setVisibility(View.GONE);
            rv_games.setVisibility(View.GONE);
            lay_no_data.setVisibility(View.GONE);
            lay_no_internet.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Pull-to-refresh reloads page 1 but keeps the list visible instead of showing the shimmer.
     * The spinner is stopped by onSuccess, noData, onError once its retries run out, or a retry
     * that finds no network. Without a network, the spinner is held for 1.5 s before the toast so
     * the gesture still gives feedback.
     */
    private void swipeRefreshData() {
        swipe_refresh.setOnRefreshListener(() -> {
            if (Global.isNetworkAvailable(getContext())) {
                mPage = 1;
                mPresenter.getListApi(PrefUtil.getStringPrefence(getActivity(),Common.prefUserId),"","","110",  String.valueOf(mPage));

            } else {

                new Handler().postDelayed(() -> {
                    swipe_refresh.setRefreshing(false);
                    Toast.makeText(getContext(), "" + Common.no_internet_connection, Toast.LENGTH_SHORT).show();
                }, 1500);
            }
        });
    }



    private void callPagination() {
        rv_games.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a finger-driven scroll arms the loader.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentItem = mLayoutManager.getChildCount();
                totalItem = mLayoutManager.getItemCount();
                scrolledItem = mLayoutManager.findFirstVisibleItemPosition();

                // The last row is visible when the children on screen plus the first visible
                // position equal the item count. For example, 10 shown from position 30 of 40
                // gives 40. The test is exact equality.
                if (isScrolling && (currentItem + scrolledItem == totalItem)) {
                    isScrolling = false;
                    // While totalPage is still 1, or on the last page, nothing is requested.
                    if (mPage < totalPage) {
                        mPage = mPage + 1;
                        lay_footer_loading.setVisibility(View.VISIBLE);

                        // The request is posted 50 ms later and reads mPage at the moment it runs,
                        // not when it was posted.
                        new Handler().postDelayed(() -> mPresenter.getListApi(PrefUtil.getStringPrefence(getActivity(),Common.prefUserId),"","","110",String.valueOf(mPage)), 50);

                    }
                }
            }
        });
    }

    /**
     * "C" gives a 3-column grid, "L" a vertical list, and any other value the default vertical
     * list. A new adapter over the same list is created on every page-1 response, so the favourite
     * listener is attached again here each time.
     */
    private void setData(String view_type) {
        if (view_type.equals("C")) {
            mLayoutManager = new GridLayoutManager(getContext(), 3);
        } else if (view_type.equals("L")) {
            mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        } else {
            mLayoutManager = new LinearLayoutManager(getContext());
        }

        mAdapter = new ListRecyclerViewAdapter(getActivity(), list, view_type);
        rv_games.setAdapter(mAdapter);
        rv_games.setLayoutManager(mLayoutManager);
        mAdapter.setOnFavouriteItemClickListener(position -> {
            // The value sent is the opposite of the row's current flag: "0" sends 1, and any other
            // value sends 0. The position travels with the call so onSuccessAddRemoveFavourite can
            // find the row.
            if (list.get(position).getFavourite().equals("0")) {
                mPresenter.addRemoveFavouriteApi(PrefUtil.getStringPrefence(getActivity(),Common.prefUserId),list.get(position).getTempleID(), 1,position);
            } else {
                mPresenter.addRemoveFavouriteApi(PrefUtil.getStringPrefence(getActivity(),Common.prefUserId),list.get(position).getTempleID(),  0,position);

            }

        });
    }


    @Override
    public void showProgress() {
        // Creates a new non-cancelable dialog with a transparent window background on each call.
        dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.layout_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void hideProgress() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so a later hideProgress does nothing, even if dismiss threw.
            dialog = null;
        }
    }

    @Override
    public void onSuccessAddRemoveFavourite(int position) {
        // Builds a new item from nine of the row's fields instead of editing the row in place. The
        // favourite flag is flipped ("0" becomes "1", anything else "0") and the item is stored at
        // the same position, matching what setData's listener sent.
        TemplesItem temples = new TemplesItem();
        temples.setCategory(list.get(position).getCategory());
        temples.setCategoryID(list.get(position).getCategoryID());
        temples.setImage(list.get(position).getImage());
        temples.setMainCategoryID(list.get(position).getMainCategoryID());
        temples.setName(list.get(position).getName());
        temples.setTempleID(list.get(position).getTempleID());
        temples.setTimings(list.get(position).getTimings());
        temples.setTitle(list.get(position).getTitle());
        temples.setViews(list.get(position).getViews());

        if (list.get(position).getFavourite().equals("0")) {
            temples.setFavourite("1");
        } else {
            temples.setFavourite("0");
        }
        list.set(position, temples);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onToastShow(String message) {
        Toast.makeText(getContext(), "" + message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onSuccess(List<UserDataItem> loginUserData, List<UserDataItem> PROFILEDATA, List<TemplesItem> templesResponsesList, List<HomeDataItem> homeDataResponses, int totalPages, String view_type, boolean homeDataItems) {
        lay_footer_loading.setVisibility(View.GONE);
        // Refreshed on every answer, so the paging limit follows the latest count reported.
        totalPage = totalPages;

        if (mPage == 1) {
            // A page-1 success ends the retry sequence, so the next failure starts again at zero
            // retries.
            apiCount = 0;
            swipe_refresh.setRefreshing(false);
            lay_loading.setVisibility(View.GONE);
            lay_no_internet.setVisibility(View.GONE);
            lay_no_data.setVisibility(View.GONE);
            rv_games.setVisibility(View.VISIBLE);
            list.clear();
            list.addAll(templesResponsesList);
            // Runs after the list is filled, so the new adapter starts with the whole first page.
            setData(view_type);
        } else {
            int startPosition = list.size();
            list.addAll(templesResponsesList);
            // For example, 20 rows plus 10 new ones notifies positions 20 to 29. The
            // notifyDataSetChanged below still runs for both branches and rebinds every row.
            mAdapter.notifyItemRangeInserted(startPosition, templesResponsesList.size());
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * First-page failures retry through callApi: 4 retries while apiCount goes from 0 to 3, so 5
     * requests in all before the no-data panel appears. A failed later page hides the footer loader
     * and steps mPage back, so the next scroll asks for it again.
     */
    @Override
    public void onError(String message) {
        lay_footer_loading.setVisibility(View.GONE);
        if (mPage == 1) {
            if (apiCount>3) {
                swipe_refresh.setRefreshing(false);
                lay_loading.setVisibility(View.GONE);
                lay_no_data.setVisibility(View.VISIBLE);
                lay_no_internet.setVisibility(View.GONE);
                rv_games.setVisibility(View.GONE);
            }else {
                apiCount=apiCount+1;
                // callApi puts page 1 back into the loading state, so a failed pull-to-refresh
                // replaces the visible list with the shimmer while it retries.
                callApi();
            }

        } else {
            mPage = mPage - 1;
        }

    }

    @Override
    public void noData() {
        lay_footer_loading.setVisibility(View.GONE);
        // An empty later page only hides the footer. mPage stays advanced, and paging still stops
        // at totalPage.
        if (mPage == 1) {
            swipe_refresh.setRefreshing(false);
            lay_loading.setVisibility(View.GONE);
            lay_no_data.setVisibility(View.VISIBLE);
            lay_no_internet.setVisibility(View.GONE);
            rv_games.setVisibility(View.GONE);
        }

    }


}
