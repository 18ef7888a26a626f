/*
 * Drives the home feed: a single-column list of sections loaded page by page through
 * HomeFragmentPresenter, plus the profile header, an optional full-screen ad, and share and dial
 * actions. onCreateView wires everything once and asks for page 1. The presenter replies through
 * the HomeFragmentView callbacks, which switch between the shimmer, no-internet, no-data and list
 * panels. mPage, totalPage and apiCount are shared by the scroll listener, pull-to-refresh and the
 * callbacks; they decide whether an answer replaces or extends the list and whether a failure
 * retries. Sharing takes two steps: the presenter's shareMessageCount call must succeed before
 * onSuccessShareCount opens the share intent.
 */
package info.bridazo.activity.home.home;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.facebook.shimmer.ShimmerFrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import info.bridazo.R;
import info.bridazo.ReviewStar.FiveStarsDialog;
import info.bridazo.adapter.HomeRecyclerViewAdapter;
import info.bridazo.helper.Common;
import info.bridazo.helper.Global;
import info.bridazo.helper.PrefUtil;
import info.bridazo.model.HomeMainDataItem;
import info.bridazo.model.UserDataItem;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements HomeFragmentView {

    private HomeFragmentPresenter mPresenter;
    private RecyclerView rv_home;
    private Dialog dialog;
    /**
     * Holds the number from the last call tap so it can still be dialled after the permission
     * prompt returns.
     */
    private String phoneNo = "";
    /**
     * Matched in onRequestPermissionsResult; other request codes are ignored there.
     */
    private static final int ASK_CALL_PERMISSION_REQUEST_CODE = 101;
    /**
     * Created in setData and shared with the adapter, so it must exist before any getDataSuccess;
     * onCreateView calls setData before callApi.
     */
    List<HomeMainDataItem> list;
    private HomeRecyclerViewAdapter homeAdapter;
    private CircleImageView img_profile;
    private TextView tv_user_name;
    private TextView tv_mobile_no;
    private GridLayoutManager mLayoutManager;
    /**
     * The page last requested. Page 1 takes the replace path in getDataSuccess.
     */
    int mPage = 1;
    /**
     * Starts at 1, so no later page is asked for until a response gives the real count.
     */
    private int totalPage = 1;
    int apiCount = 0;
    private RelativeLayout lay_footer_loading;
    private int currentItem, totalItem, scrolledItem;
    private boolean isScrolling;
    private SwipeRefreshLayout swipe_refresh;
    private LinearLayout lay_no_internet,lay_no_data;
    private ShimmerFrameLayout lay_loading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_home, container, false);

        mPresenter = new HomeFragmentPresenter(this);
        // A one-column grid, so rows stack as in a vertical list. It is created here and attached
        // in setData.
        mLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        initViews(root);
        // The header views are looked up in the hosting activity, not in this fragment's layout,
        // so the activity's content must already hold them.
        init();
        // Must run before callApi because it creates the list and adapter that getDataSuccess
        // fills.
        setData();
        callApi();
        swipeRefreshData();
        callPagination();

        return root;
    }

    private void swipeRefreshData() {
        swipe_refresh.setOnRefreshListener(() -> {
            if (Global.isNetworkAvailable(getContext())) {
                mPage = 1;
                // Unlike the first load, a refresh also clears the retry counter, so each pull
                // gets the full retry allowance.
                apiCount = 0;
                mPresenter.callHomeApi(PrefUtil.getStringPrefence(getActivity(),Common.prefUserId),String.valueOf(mPage));

            } else {

                new Handler().postDelayed(() -> {
                    swipe_refresh.setRefreshing(false);
                    onToastShow(Common.no_internet_connection);
                }, 1500);
            }
        });
    }

    private void init() {
        img_profile = getActivity().findViewById(R.id.img_profile);
        tv_user_name = getActivity().findViewById(R.id.tv_user_name);
        tv_mobile_no = getActivity().findViewById(R.id.tv_mobile_no);
    }

    /**
     * Does not reset mPage, unlike GamesFragment.callApi. It is only reached at startup and from
     * onError's page-1 retries, where mPage is already 1.
     */
    private void callApi() {
        if (Global.isNetworkAvailable(getContext())) {
            lay_loading.setVisibility(View.VISIBLE);
            rv_home.setVisibility(View.GONE);
            lay_no_internet.setVisibility(View.GONE);
            lay_no_data.setVisibility(View.GONE);
            mPresenter.callHomeApi( PrefUtil.getStringPrefence(getActivity(),Common.prefUserId),String.valueOf(mPage));
        } else {
            swipe_refresh.setRefreshing(false);
            lay_loading.setVisibility(View.GONE);
            rv_home.setVisibility(View.GONE);
            lay_no_internet.setVisibility(View.VISIBLE);
            lay_no_data.setVisibility(View.GONE);

        }
    }

    private void callPagination() {


        rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
                // Every check must hold. Paging must remain, and the visible children plus the
                // first visible position must reach the item count (for example, 5 shown from 15
                // of 20 gives 20). The first position must be real rather than -1, which it is
                // when nothing is laid out. The scroll must not be upward.
                if (isScrolling && mPage < totalPage && (currentItem + scrolledItem) >= totalItem&& scrolledItem >= 0 && dy >= 0) {

                    isScrolling = false;
                    mPage = mPage + 1;
                    lay_footer_loading.setVisibility(View.VISIBLE);
                    // Posted 50 ms later; the request reads mPage when it runs.
                    new Handler().postDelayed(() -> mPresenter.callHomeApi(PrefUtil.getStringPrefence(getActivity(),Common.prefUserId),String.valueOf(mPage)), 50);
                }
            }
        });
    }

    @Override
    public void showProgress() {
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
            dialog = null;
        }
    }





    /**
     * Reached only after the presenter's shareMessageCount succeeds. The description and target
     * come back from that call and are passed on in the order shareMessage declares.
     */
    @Override
    public void onSuccessShareCount(String desc, String target) {

        shareMessage(target,desc);
    }

    public void shareMessage(String target,String desc) {
        try {

            // "other" opens the system chooser. Any other target is used as a package name; if
            // that app is missing, startActivity throws and the catch shows the not-installed
            // toast. A null target ends in the same catch.
            if (target.equals("other")) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.setType("text/plain");

                i.putExtra(Intent.EXTRA_TEXT, desc);
                startActivity(Intent.createChooser(i, "Share via"));
            } else {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                sendIntent.putExtra(Intent.EXTRA_TEXT, desc);
                sendIntent.setPackage(target);
                startActivity(sendIntent);
            }

        } catch (Exception e) {
            Toast.makeText(getActivity(), "App was not installed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    private void setData() {


        if (Common.adsItem!=null) {
            Log.d("splash_data", "api call ad avail home 1");
            // A local dialog that shadows the progress field, so hideProgress never closes the ad.
            // It is only built and shown when Common.adsItem is set.
            Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.dialog_ad_full_screen);
            ImageView img_close_ads = dialog.findViewById(R.id.img_close_ads);
            ImageView img_custom_interstitial = dialog.findViewById(R.id.img_custom_interstitial);
            TextView tv_view_count = dialog.findViewById(R.id.tv_view_count);

            img_close_ads.setOnClickListener(v -> dialog.dismiss());
            try {

                // A null image leaves the view without a load. If loading throws, the placeholder
                // is loaded instead.
                if (Common.adsItem.getImage() != null) {
                    Glide.with(FacebookSdk.getApplicationContext()).load(Common.adsItem.getImage())
                            .placeholder(R.drawable.placeholder)
                            .into(img_custom_interstitial);
                }
            } catch (Exception e) {
                Glide.with(FacebookSdk.getApplicationContext()).load(R.drawable.placeholder)
                        .into(img_custom_interstitial);
                e.printStackTrace();
            }

            if (Common.adsItem.getView_count()!=null){
                tv_view_count.setVisibility(View.VISIBLE);
                tv_view_count.setText(Common.adsItem.getView_count());
            }else {
                tv_view_count.setVisibility(View.GONE);
            }

           // Both the cancel and dismiss listeners call giveReview, so closing the ad by either
           // route leads to the rating dialog.
           dialog.setOnCancelListener(dialog1 -> {
               giveReview();
           });
            dialog.setOnDismissListener(dialog1 -> {
                giveReview();

            });

            // The view is reported to the presenter just before the dialog is shown.
            mPresenter.increaseAdsCountApi(PrefUtil.getStringPrefence(requireActivity(),Common.prefUserId),Common.adsItem.getId());
            dialog.show();

        }



        list = new ArrayList<>();
        homeAdapter = new HomeRecyclerViewAdapter(list, getActivity());
        rv_home.setHasFixedSize(true);
        rv_home.setAdapter(homeAdapter);
        rv_home.setLayoutManager(mLayoutManager);

        // The number is stored before the permission check so the result callback can dial it if
        // the user grants the permission later.
        homeAdapter.call(phoneNumber -> {
            phoneNo = phoneNumber;
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                dialCall();
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        ASK_CALL_PERMISSION_REQUEST_CODE);
            }
        });

        homeAdapter.setOnShareItemClickListener((position, target) -> {
            if (Global.isNetworkAvailable(getActivity())) {
                // The shared text is the first HomeData entry of the tapped section. Without a
                // network nothing is sent, and only a toast appears.
                mPresenter.shareMessageCount(PrefUtil.getStringPrefence(getActivity(),Common.prefUserId),list.get(position).getHomeData().get(0).getDescription(), "2","",target);
            } else {
                onToastShow(Common.no_internet_connection);
            }
        });


    }

    /**
     * Called from the ad dialog's cancel and dismiss listeners; builds a new FiveStarsDialog on
     * each call with fixed texts and settings.
     */
    private void giveReview() {
        new FiveStarsDialog(requireContext(), "support@app.example")
                .setRateText("How was your experience with us?")
                .setTitle("Rate this app")
                .setForceMode(false)
                .setUpperBound(2)
                .setStarColor(R.color.colorAccent)
                .showAfter(3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ASK_CALL_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // if request is cancelled, the result arrays are empty.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        dialCall();
                    } else {
                        Toast.makeText(getActivity(), "Permission denied!!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void dialCall() {
        // ACTION_DIAL opens the dialer with phoneNo filled in through a tel: URI, and the user
        // still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo)));
    }

    private void initViews(View root) {
        swipe_refresh = root.findViewById(R.id.swipe_refresh);
        lay_loading = root.findViewById(R.id.lay_loading);
        lay_no_internet = root.findViewById(R.id.lay_no_internet);
        lay_no_data = root.findViewById(R.id.lay_no_data);
        rv_home = root.findViewById(R.id.rv_home);
        lay_footer_loading= root.findViewById(R.id.lay_footer_loading);

    }

    /**
     * page is not read here. Page 1 replaces the list and fills the profile header; later pages
     * are appended.
     */
    @Override
    public void getDataSuccess(int page, List<HomeMainDataItem> homeMainDataItems,  int total_page, UserDataItem userDataItem) {
        // Refreshed from every answer, so the scroll check follows the latest page count.
        totalPage = total_page;
        lay_footer_loading.setVisibility(View.GONE);
        if (mPage == 1) {
            swipe_refresh.setRefreshing(false);
            lay_loading.setVisibility(View.GONE);
            rv_home.setVisibility(View.VISIBLE);
            lay_no_internet.setVisibility(View.GONE);
            lay_no_data.setVisibility(View.GONE);
            list.clear();
            list.addAll(homeMainDataItems);
            // A null user skips the header and leaves its previous contents.
            if (userDataItem!=null)
            setProfileData(userDataItem);
        }else {
            int startPosition = list.size();
            list.addAll(homeMainDataItems);
            // For example, 10 rows plus 10 more notifies positions 10 to 19. The
            // notifyDataSetChanged after the branch runs either way and rebinds every row.
            homeAdapter.notifyItemRangeInserted(startPosition, homeMainDataItems.size());
        }
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing for users who skipped login. An empty image string leaves the current picture;
     * a null one throws, and the inner catch loads the placeholder avatar. An empty name hides the
     * name view. A null name or another failure is swallowed by the outer catch, which also skips
     * setting the mobile number.
     */
    private void setProfileData(UserDataItem userDataItem) {
        try {
            if (!PrefUtil.getBooleanPrefence(getActivity(), Common.prefIsSkipLogin)) {
                try {
                    if (!userDataItem.getImage().isEmpty()) {

                        Glide.with(FacebookSdk.getApplicationContext()).load(userDataItem.getImage())
                                .placeholder(R.drawable.placeholder_avatar)
                                .into(img_profile);
                    }
                } catch (Exception e) {
                    Glide.with(FacebookSdk.getApplicationContext()).load(R.drawable.placeholder_avatar)
                            .placeholder(R.drawable.placeholder_avatar)
                            .into(img_profile);
                    e.printStackTrace();

                }

                if (!userDataItem.getName().isEmpty()) {
                    tv_user_name.setVisibility(View.VISIBLE);
                    tv_user_name.setText(userDataItem.getName());
                } else {
                    tv_user_name.setVisibility(View.GONE);
                }
                tv_mobile_no.setText(userDataItem.getUserKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same retry rule as GamesFragment: 5 first-page requests in all, then the no-data panel. A
     * failed later page hides the footer and steps mPage back, so the next scroll asks for it
     * again.
     */
    @Override
    public void onError(String message) {
        lay_footer_loading.setVisibility(View.GONE);
        if (mPage == 1) {
            if (apiCount>3) {
                swipe_refresh.setRefreshing(false);
                lay_loading.setVisibility(View.GONE);
                rv_home.setVisibility(View.GONE);
                lay_no_data.setVisibility(View.VISIBLE);
                lay_no_internet.setVisibility(View.GONE);
            }else {
                apiCount=apiCount+1;
                // mPage is 1 here, so callApi requests page 1 again with the shimmer shown.
                // apiCount is reset only by pull-to-refresh, not by getDataSuccess, so retries
                // used earlier still count.
                callApi();
            }

        } else {
            mPage = mPage - 1;
        }
    }

    @Override
    public void noData() {
        lay_footer_loading.setVisibility(View.GONE);
        // An empty later page only hides the footer; mPage stays advanced, and paging still stops
        // at totalPage.
        if (mPage == 1) {
            swipe_refresh.setRefreshing(false);
            lay_loading.setVisibility(View.GONE);
            rv_home.setVisibility(View.GONE);
            lay_no_data.setVisibility(View.VISIBLE);
            lay_no_internet.setVisibility(View.GONE);
        }
    }

    @Override
    public void onToastShow(String errorMsg) {
        Toast.makeText(getActivity(), ""+errorMsg, Toast.LENGTH_SHORT).show();

    }
}
