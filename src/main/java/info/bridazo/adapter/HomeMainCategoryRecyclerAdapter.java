package info.bridazo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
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
 * The horizontal row of main-category chips (view "MC") on the home feed: an image and a name
 * each. A tap dispatches on the item's referencetype and onclick exactly as the items of
 * HomeTitleWithRecyclerAdapter do.
 */
public class HomeMainCategoryRecyclerAdapter extends RecyclerView.Adapter<HomeMainCategoryRecyclerAdapter.MyHolder> {
    private final Activity mActivity;
    private final List<HomeDataItem> list;

    public HomeMainCategoryRecyclerAdapter(Activity mActivity, List<HomeDataItem> list) {
        this.mActivity = mActivity;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_main_category, parent, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        try {
            Glide.with(FacebookSdk.getApplicationContext())
                    .load(list.get(position).getImage())
                    .placeholder(R.drawable.placeholder)
                    .into(holder.img_main_category);
        } catch (Exception e) {
            Glide.with(FacebookSdk.getApplicationContext())
                    .load(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(holder.img_main_category);
            e.printStackTrace();
        }

        if (list.get(position).getName() != null) {
            holder.tv_main_category_name.setText(Html.fromHtml(list.get(position).getName()));
        } else {
            holder.tv_main_category_name.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private final ImageView img_main_category;
        private final TextView tv_main_category_name;
        private final ViewPager viewPager;

        public MyHolder(View itemView) {
            super(itemView);
            img_main_category = itemView.findViewById(R.id.img_main_category);
            tv_main_category_name = itemView.findViewById(R.id.tv_main_category_name);
            // The host activity's pager, switched by the "Bottom..." values below.
            viewPager = mActivity.findViewById(R.id.vp_home);
            // Same branches, order and vp_home page numbers as HomeTitleWithRecyclerAdapter.
            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                HomeDataItem item = list.get(position);
                if (item.getReferencetype().equalsIgnoreCase("web")) {
                    Common.defaultId = item.getReference();
                    mActivity.startActivity(new Intent(mActivity, WebViewActivity.class));
                } else if (item.getOnclick().equalsIgnoreCase("Category")) {
                    Common.mainCategoryId = item.getReference();
                    mActivity.startActivity(new Intent(mActivity, CategoryActivity.class));
                } else if (item.getOnclick().equalsIgnoreCase("List")) {
                    Common.defaultListId = item.getReference();
                    Common.isCityList = false;
                    Common.defaultListTitle = item.getTitle();
                    mActivity.startActivity(new Intent(mActivity, DefaultListActivity.class));
                } else if (item.getOnclick().equalsIgnoreCase("Details")) {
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
                    viewPager.setCurrentItem(4);
                } else if (item.getOnclick().equalsIgnoreCase("BottomTemple")) {
                    viewPager.setCurrentItem(1);
                } else if (item.getOnclick().equalsIgnoreCase("BottomLiveTv")) {
                    viewPager.setCurrentItem(2);
                } else if (item.getOnclick().equalsIgnoreCase("BottomNews")) {
                    viewPager.setCurrentItem(3);
                } else if (item.getOnclick().equalsIgnoreCase("RadioList")) {
                    mActivity.startActivity(new Intent(mActivity, RadioActivity.class));
                } else if (item.getOnclick().equalsIgnoreCase("NewsList")) {
                    Common.newsCategoryId = item.getReference();
                    mActivity.startActivity(new Intent(mActivity, NewsActivity.class));
                }
            });
        }
    }
}
