/*
 * Backs a ViewPager with one inflated view per HomeDataItem: instantiateItem adds the view to the
 * container and returns it as the page key, and destroyItem removes that same view. Its static
 * onItemClick is shared with HomeMainCategoryRecyclerAdapter, which passes its own favourite and
 * news page numbers. Most branches write static fields in Common and then start an activity with
 * no extras, so the fields must be set before startActivity; the bottom-tab branches only switch
 * the vp_home pager.
 */
package info.bridazo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;

import info.bridazo.R;
import info.bridazo.activity.WebViewActivity;
import info.bridazo.activity.default_category.CategoryActivity;
import info.bridazo.activity.default_detail.DefaultDetailsActivity;
import info.bridazo.activity.default_list.DefaultListActivity;
import info.bridazo.activity.event_detail.EventDetailActivity;
import info.bridazo.activity.event_list.EventListActivity;
import info.bridazo.activity.horoscope_detail.HoroscopeDetailActivity;
import info.bridazo.activity.horoscope_list.HoroscopeActivity;
import info.bridazo.activity.news.NewsActivity;
import info.bridazo.activity.radio.RadioActivity;
import info.bridazo.helper.Common;
import info.bridazo.model.HomeDataItem;

import java.util.List;

/**
 * Pages of the auto-sliding banner (a banner row with two or more items): one image per item. A
 * tap on a page dispatches on that item as a single banner card does in HomeRecyclerViewAdapter,
 * including its vp_home page numbers.
 */
public class HomeBannerImageSlideAdapter extends PagerAdapter {
    private final Activity mActivity;
    private final List<HomeDataItem> list;

    public HomeBannerImageSlideAdapter(Activity mActivity, List<HomeDataItem> list) {
        this.mActivity = mActivity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so a page matches its key only by
        // identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated unattached because PagerAdapter expects the adapter itself to add the page to
        // the container, done below.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_home_banner_slide, container, false);
        ImageView img_banner = view.findViewById(R.id.img_banner);
        // An exception while starting the load falls back to the placeholder drawable instead of
        // leaving the image empty.
        try {
            Glide.with(FacebookSdk.getApplicationContext())
                    .load(list.get(position).getImage())
                    .placeholder(R.drawable.placeholder)
                    .into(img_banner);
        } catch (Exception e) {
            Glide.with(FacebookSdk.getApplicationContext())
                    .load(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(img_banner);
            e.printStackTrace();
        }
        // position is captured from this instantiateItem call; 5 and 4 are this adapter's
        // favourite and news page numbers, where the main category row passes 4 and 3.
        view.setOnClickListener(v -> onItemClick(mActivity, list.get(position), 5, 4));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view returned by instantiateItem for this position.
        container.removeView((View) object);
    }

    /**
     * Opens what a home item's onclick names; the "Bottom Favourite" and "BottomNews" values switch
     * vp_home to the caller's page numbers for them.
     */
    static void onItemClick(Activity mActivity, HomeDataItem item, int favouritePage, int newsPage) {
        // Looked up in the calling activity's layout and used only by the bottom-tab branches; an
        // onclick matching no branch does nothing.
        ViewPager viewPager = mActivity.findViewById(R.id.vp_home);
        // referencetype "web" is checked first, so such an item opens WebViewActivity whatever its
        // onclick; the other matches ignore case, so "list" takes the List branch.
        if (item.getReferencetype().equalsIgnoreCase("web")) {
            Common.defaultId = item.getReference();
            mActivity.startActivity(new Intent(mActivity, WebViewActivity.class));
        } else if (item.getOnclick().equalsIgnoreCase("Category")) {
            Common.mainCategoryId = item.getReference();
            mActivity.startActivity(new Intent(mActivity, CategoryActivity.class));
        } else if (item.getOnclick().equalsIgnoreCase("List")) {
            Common.defaultListId = item.getReference();
            // Cleared so a flag left true by a city tap does not carry over to this list.
            Common.isCityList = false;
            Common.defaultListTitle = item.getTitle();
            mActivity.startActivity(new Intent(mActivity, DefaultListActivity.class));
        } else if (item.getOnclick().equalsIgnoreCase("Details")) {
            // The item's ad is handed over with the detail id, so both must be set before the
            // screen starts.
            Common.adsItem = item.getAds();
            Common.templeDetailId = item.getReference();
            mActivity.startActivity(new Intent(mActivity, DefaultDetailsActivity.class));
        } else if (item.getOnclick().equalsIgnoreCase("EventList")) {
            mActivity.startActivity(new Intent(mActivity, EventListActivity.class));
        } else if (item.getOnclick().equalsIgnoreCase("EventDetails")) {
            Common.eventDetailId = item.getReference();
            mActivity.startActivity(new Intent(mActivity, EventDetailActivity.class));
        } else if (item.getOnclick().equalsIgnoreCase("HorrorscopeList")) {
            mActivity.startActivity(new Intent(mActivity, HoroscopeActivity.class));
        } else if (item.getOnclick().equalsIgnoreCase("HorrorscopeDetails")) {
            Common.horoscopeSign = item.getReference();
            mActivity.startActivity(new Intent(mActivity, HoroscopeDetailActivity.class));
        } else if (item.getOnclick().equalsIgnoreCase("Bottom Favourite")) {
            // Only the favourite and news pages depend on the caller; BottomTemple and
            // BottomLiveTv below use pages 1 and 2 for every caller.
            viewPager.setCurrentItem(favouritePage);
        } else if (item.getOnclick().equalsIgnoreCase("BottomTemple")) {
            viewPager.setCurrentItem(1);
        } else if (item.getOnclick().equalsIgnoreCase("BottomLiveTv")) {
            viewPager.setCurrentItem(2);
        } else if (item.getOnclick().equalsIgnoreCase("BottomNews")) {
            viewPager.setCurrentItem(newsPage);
        } else if (item.getOnclick().equalsIgnoreCase("RadioList")) {
            mActivity.startActivity(new Intent(mActivity, RadioActivity.class));
        } else if (item.getOnclick().equalsIgnoreCase("NewsList")) {
            Common.newsCategoryId = item.getReference();
            mActivity.startActivity(new Intent(mActivity, NewsActivity.class));
        }
    }
}
