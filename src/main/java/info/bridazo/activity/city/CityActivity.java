/*
 * Shows the cities fetched for the stored user id, switching among four panels: a shimmer loader,
 * the list, a no-internet view and a no-data view. onCreate starts ad loading, builds the
 * presenter, binds views, requests data, then wires the adapter and pull-to-refresh. The presenter
 * answers through the CityView callbacks onSuccess, onError and noData. Failed requests are
 * retried through callApi and counted in apiCount, which a pull-to-refresh resets. A Google
 * interstitial is shown as soon as it loads, a Google native ad fills a template view, and held ad
 * objects are destroyed in onDestroy.
 */
package info.bridazo.activity.city;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import info.bridazo.R;
import info.bridazo.activity.Adstemplates.NativeTemplateStyle;
import info.bridazo.activity.Adstemplates.TemplateView;
import info.bridazo.adapter.CityRecyclerViewAdapter;
import info.bridazo.helper.Common;
import info.bridazo.helper.Global;
import info.bridazo.helper.PrefUtil;
import info.bridazo.model.CityDataItem;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends AppCompatActivity implements CityView {

    /**
     * Reference to this activity, passed wherever a Context or Activity is needed: the network
     * check, preferences, the adapter and ad loading.
     */
    private Activity mActivity = CityActivity.this;
    private TextView toolbar_title;
    private ImageView toolbar_start_img, toolbar_end_img;

    private LinearLayout lay_no_data;
    private ShimmerFrameLayout lay_loading;
    private RecyclerView rv_city;
    private GridLayoutManager mLayoutManager;
    private CityRecyclerViewAdapter mAdapter;
    /**
     * The adapter is built with this object, and onSuccess refills it in place with clear and
     * addAll before notifying the adapter, rather than assigning a new list.
     */
    private List<CityDataItem> list;
    private RelativeLayout lay_main;
    private CityPresenter mPresenter;
    private SwipeRefreshLayout swipe_refresh;
    private LinearLayout lay_no_internet;

    /**
     * Holds the loaded Google interstitial; set in onAdLoaded and cleared to null in
     * onAdFailedToLoad.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    /**
     * Kept once a native ad arrives so onDestroy can release it.
     */
    private com.google.android.gms.ads.nativead.NativeAd mNativeAd;
    private LinearLayout lay_google_banner, lay_google_native, lay_fb_banner, lay_fb_native, lay_fb_native_banner;
    private com.google.android.gms.ads.AdView mAdView;

    private ImageView img_custom_interstitial, img_close_ads;
    private RelativeLayout lay_custom_ads;

    //Facebook Adds
    private InterstitialAd interstitialAd;
    private AdView adView;
    private NativeAd nativeAd;
    private NativeBannerAd nativeBannerAd;

    /**
     * Retries made after errors since the last pull-to-refresh; onError compares it against 3 to
     * decide between retrying and giving up.
     */
    int apiCount = 0;
    private String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        // Ad loading is requested before the presenter and views are set up.
        setAdvertise();
        mPresenter = new CityPresenter(this);
        // init must run before callApi, because callApi toggles the views that init looks up.
        init();
        callApi();
        // setData creates list and mAdapter, both of which onSuccess dereferences when a result
        // arrives.
        setData();
        swipeRefreshData();

    }

    /**
     * In both branches exactly one of the four panels is left visible: the shimmer while a request
     * is sent, or the no-internet panel when offline.
     */
    private void callApi() {

        if (Global.isNetworkAvailable(mActivity)) {
            lay_loading.setVisibility(View.VISIBLE);
            lay_main.setVisibility(View.GONE);
            lay_no_internet.setVisibility(View.GONE);
            lay_no_data.setVisibility(View.GONE);
            // The request is keyed by the user id stored in preferences.
            mPresenter.getCityApi(PrefUtil.getStringPrefence(mActivity, Common.prefUserId));
        } else {
            swipe_refresh.setRefreshing(false);
            lay_loading.setVisibility(View.GONE);
            lay_main.setVisibility(View.GONE);
            lay_no_internet.setVisibility(View.VISIBLE);
            lay_no_data.setVisibility(View.GONE);
        }

    }

    private void swipeRefreshData() {

        swipe_refresh.setOnRefreshListener(() -> {
            if (Global.isNetworkAvailable(mActivity)) {
                // A manual refresh gets a fresh retry budget: starting again at 0 allows four more
                // retries before the error panel. Unlike callApi, this path keeps the current
                // panel on screen instead of switching to the shimmer.
                apiCount = 0;
                mPresenter.getCityApi(PrefUtil.getStringPrefence(mActivity, Common.prefUserId));
            } else {
                // Without a network the spinner stays up for 1500 ms before it stops and the toast
                // appears. With a network it only stops in onSuccess, noData, the final onError or
                // a retry that finds no network.
                new Handler().postDelayed(() -> {
                    swipe_refresh.setRefreshing(false);
                    // Concatenating with an empty string turns the message into a String whatever
                    // its declared type.
                    Toast.makeText(mActivity, "" + Common.no_internet_connection, Toast.LENGTH_SHORT).show();
                }, 1500);
            }
        });

    }

    private void setData() {

        list = new ArrayList<>();
        // A grid with a span count of 1 lays the cities out in a single column.
        mLayoutManager = new GridLayoutManager(mActivity, 1);

        mAdapter = new CityRecyclerViewAdapter(mActivity, list);
        rv_city.setAdapter(mAdapter);
        rv_city.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip relayout
        // of itself on updates.
        rv_city.setHasFixedSize(true);

    }

    private void init() {
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_start_img = findViewById(R.id.toolbar_start_img);
        toolbar_end_img = findViewById(R.id.toolbar_end_img);
        // Only the back icon is used on this screen.
        toolbar_end_img.setVisibility(View.GONE);

        toolbar_start_img.setImageResource(R.drawable.ic_back);
        toolbar_start_img.setOnClickListener(view -> onBackPressed());

        toolbar_title.setText(getString(R.string.city));

        lay_no_data = findViewById(R.id.lay_no_data);
        lay_loading = findViewById(R.id.lay_loading);
        lay_main = findViewById(R.id.lay_main);
        rv_city = findViewById(R.id.rv_city);
        lay_no_internet = findViewById(R.id.lay_no_internet);
        swipe_refresh = findViewById(R.id.swipe_refresh);
    }

    /**
     * Shows only the list panel and ends any refresh spinner. The list itself is not checked for
     * emptiness here; the no-data panel is shown only by noData or a final onError.
     */
    @Override
    public void onSuccess(List<CityDataItem> cityDataItemList) {
        swipe_refresh.setRefreshing(false);
        lay_loading.setVisibility(View.GONE);
        lay_no_internet.setVisibility(View.GONE);
        lay_main.setVisibility(View.VISIBLE);
        lay_no_data.setVisibility(View.GONE);
        list.clear();
        list.addAll(cityDataItemList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String message) {
        // apiCount starts at 0, so errors arriving at counts 0, 1, 2 and 3 each retry: four
        // retries, five requests in all. The fifth error, with apiCount at 4, lands here. The
        // message argument is not shown to the user.
        if (apiCount > 3) {
            swipe_refresh.setRefreshing(false);
            lay_loading.setVisibility(View.GONE);
            lay_no_data.setVisibility(View.VISIBLE);
            lay_no_internet.setVisibility(View.GONE);
            lay_main.setVisibility(View.GONE);
        } else {
            // While retrying, the refresh spinner is not stopped. Each retry goes back through
            // callApi, which shows the shimmer again, or stops the spinner when there is no
            // network.
            apiCount++;
            callApi();
        }
    }

    /**
     * Gives the same panel state as the final onError: only the no-data view, with the spinner
     * stopped.
     */
    @Override
    public void noData() {
        swipe_refresh.setRefreshing(false);
        lay_loading.setVisibility(View.GONE);
        lay_no_data.setVisibility(View.VISIBLE);
        lay_no_internet.setVisibility(View.GONE);
        lay_main.setVisibility(View.GONE);
    }

    private void setAdvertise() {

        // The completion callback is empty, and the ad requests below are issued without waiting
        // for it.
        MobileAds.initialize(this, initializationStatus -> {
        });

        // The Audience Network SDK is initialized as well, though the loads started below are both
        // Google ad units.
        AudienceNetworkAds.initialize(this);

        setNewGoogleInterstitialAds();
        setNewGoogleNativeAds();

    }

    private void setNewGoogleInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous. On success the ad is shown at once from onAdLoaded, over
        // whatever this screen is showing at that moment.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(mActivity, getString(R.string.add_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("TAG", "onAdLoaded failed " + loadAdError.toString());
                // Clearing the field on failure leaves no stale ad behind.
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.show(mActivity);
                Log.i("TAG", "onAdLoaded checkkkkkk");
            }
        });

        if (mInterstitialAd != null) {
            mInterstitialAd.show(mActivity);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
            });
        }

    }

    private void setNewGoogleNativeAds() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.add_native_id))
                .forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                        // Keeping the reference lets onDestroy release it.
                        mNativeAd = nativeAd;
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();
                        // The template is made visible here, after an ad has arrived, and uses the
                        // default style from an empty builder.
                        TemplateView template = findViewById(R.id.my_template);
                        template.setVisibility(View.VISIBLE);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        Log.e(TAG, "onAdClicked: ");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.e(TAG, "onAdClosed: ");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.e(TAG, "onAdFailedToLoad: " + adError);
                    }

                    @Override
                    public void onAdImpression() {
                        Log.e(TAG, "onAdImpression: ");
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.e(TAG, "onAdLoaded: ");
                    }

                    @Override
                    public void onAdOpened() {
                        Log.e(TAG, "onAdOpened: ");
                    }

                    @Override
                    public void onAdSwipeGestureClicked() {
                        Log.e(TAG, "onAdSwipeGestureClicked: ");
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void setCustomAds() {
        // Binds the custom ad views; the close button hides the whole custom ad layout.
        img_custom_interstitial = findViewById(R.id.img_custom_interstitial);
        img_close_ads = findViewById(R.id.img_close_ads);
        lay_custom_ads = findViewById(R.id.lay_custom_ads);

        img_close_ads.setOnClickListener(v -> lay_custom_ads.setVisibility(View.GONE));
    }

    @Override
    protected void onDestroy() {
        // Releases each ad object that is non-null, all before the superclass teardown runs.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
