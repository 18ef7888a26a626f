/*
 * Shows a paged list of live TV items loaded through HomeFragmentPresenter and turns the
 * presenter's callbacks into one of four screens: shimmer loading, list, no internet or no data.
 * The first load starts when the tab becomes visible while the shared flag
 * Common.isFirstTimeOpenLiveTv is still false, and the first successful page sets that flag, so
 * later visits do not reload. Pull-to-refresh starts again from page one, and scrolling to the end
 * asks for the next page while mPage is below the totalPage reported by the last success. Adapter
 * callbacks open the dialer after a CALL_PHONE permission check, or record a share through the
 * presenter before the text is sent to another app.
 */
package info.bridazo.activity.home.live_tv;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import info.bridazo.R;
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
 * Serves as the HomeFragmentView of its own presenter, so load, error, empty and share results all
 * come back through the callbacks below.
 */
public class LiveTvFragment extends Fragment implements HomeFragmentView {
    private SwipeRefreshLayout swipe_refresh;
    private ShimmerFrameLayout lay_loading;
    private LinearLayout lay_no_internet;
    private LinearLayout lay_no_data;
    private RecyclerView rv_live_tv;
    /**
     * A single-span vertical grid, so rows stack in one column; the scroll listener reads its
     * child count and first visible position.
     */
    private GridLayoutManager mLayoutManager;
    List<HomeMainDataItem> list;
    private HomeRecyclerViewAdapter homeAdapter;
    /**
     * Holds the number passed by the adapter's call callback, so it is still there when the
     * permission result arrives later.
     */
    private String phoneNo = "";
    private static final int ASK_CALL_PERMISSION_REQUEST_CODE = 101;
    private Dialog dialog;
    private GridLayoutManager gridLayoutManager;
    /**
     * Page most recently requested: it starts at 1, is raised before a next-page request and
     * lowered again when that page fails.
     */
    int mPage = 1;
    /**
     * Set when a drag begins and cleared once a next-page request is sent, so one drag triggers at
     * most one request.
     */
    private boolean isScrolling;
    private int currentItem, scrolledItem, totalItem;
    private RelativeLayout lay_footer_loading;
    private HomeFragmentPresenter mPresenter;
    /**
     * Page count from the last successful response; starting at 1 keeps pagination off until the
     * first page has arrived.
     */
    private int totalPage = 1;
    /**
     * Counts automatic retries of a failing first page; pull-to-refresh sets it back to 0.
     */
    int apiCount = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads only while the tab is shown and no load has yet succeeded, because getDataSuccess
        // sets this shared flag to true.
        if (isVisibleToUser && !Common.isFirstTimeOpenLiveTv) {
            callApi();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_tv, container, false);
        // The presenter gets this fragment as its view, so its results come back through the
        // HomeFragmentView callbacks.
        mPresenter = new HomeFragmentPresenter(this);
        mLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        // Views must be found before setData, swipeCallData and callPagination attach the adapter
        // and listeners to them, and the list must exist before the adapter wraps it.
        initViews(view);
        list = new ArrayList<>();
        setData();
        swipeCallData();
        callPagination();
        return view;
    }

    private void swipeCallData() {
        swipe_refresh.setOnRefreshListener(() -> {
            if (Global.isNetworkAvailable(getContext())) {
                // Going back to page 1 makes getDataSuccess replace the list instead of appending,
                // and a zero apiCount gives this refresh a full set of retries.
                mPage = 1;
                apiCount = 0;
                mPresenter.callLiveTvApi(PrefUtil.getStringPrefence(getActivity(), Common.prefUserId), String.valueOf(mPage));
            } else {
                // When offline the refresh spinner stays up for 1.5 seconds, then it is stopped
                // and a toast is shown.
                new Handler().postDelayed(() -> {
                    swipe_refresh.setRefreshing(false);
                    onToastShow(Common.no_internet_connection);
                }, 1500);
            }
        });
    }

    /**
     * Loads the current mPage behind the full-screen shimmer, or shows the no-internet layout when
     * offline; onError also calls it to retry page 1.
     */
    private void callApi() {
        if (Global.isNetworkAvailable(getContext())) {
            lay_loading.setVisibility(View.VISIBLE);
            rv_live_tv.setVisibility(View.GONE);
            lay_no_internet.setVisibility(View.GONE);
            lay_no_data.setVisibility(View.GONE);
            mPresenter.callLiveTvApi(PrefUtil.getStringPrefence(getActivity(), Common.prefUserId), String.valueOf(mPage));
        } else {
            swipe_refresh.setRefreshing(false);
            lay_loading.setVisibility(View.GONE);
            rv_live_tv.setVisibility(View.GONE);
            lay_no_internet.setVisibility(View.VISIBLE);
            lay_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the next page once the last item is on screen. With 10 items, 4 of them visible and
     * the first visible at position 6, 4 + 6 = 10 reaches the total, so page mPage + 1 is
     * requested if totalPage allows it.
     */
    private void callPagination() {
        rv_live_tv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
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
                Log.e("TAG", "onScrolled: " + dy);
                if (isScrolling && (mPage < totalPage) && (currentItem + scrolledItem) >= totalItem) {
                    // findFirstVisibleItemPosition gives -1 when nothing is laid out, and a
                    // negative dy means an upward scroll; neither case loads more.
                    if (scrolledItem >= 0 && dy >= 0) {
                        isScrolling = false;
                        // mPage rises before the posted request so the lambda sends the new page
                        // number; onError lowers it again if that page fails.
                        mPage++;
                        lay_footer_loading.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(() -> mPresenter.callLiveTvApi(PrefUtil.getStringPrefence(getActivity(), Common.prefUserId), String.valueOf(mPage)), 50);
                    }
                }
            }
        });
    }

    /**
     * The adapter wraps the fragment's own list, so rows added in getDataSuccess appear after its
     * notify calls.
     */
    private void setData() {
        homeAdapter = new HomeRecyclerViewAdapter(list, getActivity());
        rv_live_tv.setHasFixedSize(true);
        rv_live_tv.setAdapter(homeAdapter);
        rv_live_tv.setLayoutManager(mLayoutManager);

        homeAdapter.call(phoneNo -> {
            // Stored before the permission check because the dialer may only open later, from
            // onRequestPermissionsResult.
            this.phoneNo = phoneNo;
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                dialCall();
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, ASK_CALL_PERMISSION_REQUEST_CODE);
            }
        });
        homeAdapter.setOnShareItemClickListener((position, packageName) -> {
            if (Global.isNetworkAvailable(getActivity())) {
                // Records the share with the description of the first home data entry of the
                // tapped row; the chosen package is passed along and comes back in
                // onSuccessShareCount.
                mPresenter.shareMessageCount(PrefUtil.getStringPrefence(getActivity(), Common.prefUserId), list.get(position).getHomeData().get(0).getDescription(),
                        "2", "", packageName);
            } else {
                onToastShow(Common.no_internet_connection);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means the request was cancelled, so nothing happens.
        if (requestCode == ASK_CALL_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialCall();
            } else {
                Toast.makeText(getActivity(), "Permission denied!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void dialCall() {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo)));
    }

    private void initViews(View view) {
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        lay_loading = view.findViewById(R.id.lay_loading);
        lay_no_internet = view.findViewById(R.id.lay_no_internet);
        rv_live_tv = view.findViewById(R.id.rv_home);
        lay_footer_loading = view.findViewById(R.id.lay_footer_loading);
        lay_no_data = view.findViewById(R.id.lay_no_data);
    }

    @Override
    public void getDataSuccess(int page, List<HomeMainDataItem> rows, int totalPages, UserDataItem user) {
        // Once set, setUserVisibleHint no longer loads on later visits to the tab.
        Common.isFirstTimeOpenLiveTv = true;
        totalPage = totalPages;
        lay_footer_loading.setVisibility(View.GONE);
        // mPage is this fragment's own counter here; the page parameter is not read.
        if (mPage == 1) {
            swipe_refresh.setRefreshing(false);
            lay_loading.setVisibility(View.GONE);
            rv_live_tv.setVisibility(View.VISIBLE);
            lay_no_internet.setVisibility(View.GONE);
            lay_no_data.setVisibility(View.GONE);
            list.clear();
            list.addAll(rows);
        } else {
            // Later pages are appended: with 20 rows loaded and 10 arriving, positions 20 to 29
            // are reported as inserted.
            int lastPosition = list.size();
            list.addAll(rows);
            homeAdapter.notifyItemRangeInserted(lastPosition, rows.size());
        }
        // Runs for both branches and redraws every row, which is the only notify the page 1
        // replace gets.
        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        lay_footer_loading.setVisibility(View.GONE);
        // The first page is retried a few times before the empty state is shown
        if (mPage == 1) {
            // apiCount starts at 0 and rises before each retry, so the first page gets four extra
            // requests. The fifth failure, with apiCount at 4, shows the empty state. A failed
            // later page loses the footer spinner and steps mPage back, so the next scroll asks
            // for it again.
            if(apiCount>3) {
                swipe_refresh.setRefreshing(false);
                lay_loading.setVisibility(View.GONE);
                rv_live_tv.setVisibility(View.GONE);
                lay_no_data.setVisibility(View.VISIBLE);
                lay_no_internet.setVisibility(View.GONE);
            }else {
                apiCount = apiCount + 1;
                callApi();
            }
        } else {
            mPage = mPage - 1;
        }
    }

    /**
     * An empty response shows the no-data layout only for page 1; for a later page only the footer
     * spinner goes away and mPage keeps the value that was requested.
     */
    @Override
    public void noData() {
        lay_footer_loading.setVisibility(View.GONE);
        if (mPage == 1) {
            swipe_refresh.setRefreshing(false);
            lay_loading.setVisibility(View.GONE);
            rv_live_tv.setVisibility(View.GONE);
            lay_no_data.setVisibility(View.VISIBLE);
            lay_no_internet.setVisibility(View.GONE);
        }
    }

    /**
     * A blocking loading dialog with a transparent window background; it is not cancelable, so
     * only hideProgress closes it.
     */
    @Override
    public void showProgress() {
        dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.layout_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Dismisses the dialog only while it is showing and clears the reference in finally, so a
     * second call does nothing.
     */
    @Override
    public void hideProgress() {
        try {
            if (dialog != null)
                if (dialog.isShowing())
                    dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialog = null;
        }
    }

    @Override
    public void onSuccessShareCount(String msg, String packageName) {
        // The arguments swap places here: shareMessage takes the target package first and the text
        // second.
        shareMessage(packageName, msg);
    }

    /**
     * A target of "other" opens the system chooser; any other value names the one package that
     * receives the plain text.
     */
    public void shareMessage(String target, String desc) {

        try {
            if (target.equals("other")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, desc);
                startActivity(Intent.createChooser(intent, "Share via"));
            } else {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, desc);
                intent.setPackage(target);
                startActivity(intent);
            }
        } catch (Exception e) {
            // startActivity throws when no activity can handle the intent, such as when the named
            // package is not installed, and that ends here as a toast.
            Toast.makeText(getActivity(), "App was not installed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onToastShow(String msg) {
        // Concatenating with an empty string turns a null msg into the text "null" instead of
        // failing.
        Toast.makeText(getActivity(), ""+msg, Toast.LENGTH_SHORT).show();
    }
}
