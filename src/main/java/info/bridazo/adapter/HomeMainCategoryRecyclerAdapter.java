/*
 * Binds one main-category chip per HomeDataItem: a Glide image with a placeholder fallback and a
 * name rendered from HTML. Taps are not handled here but passed to
 * HomeBannerImageSlideAdapter.onItemClick with favourite page 4 and news page 3.
 */
package info.bridazo.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;

import info.bridazo.R;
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
            // Any exception while starting the load is caught and the placeholder drawable is
            // loaded instead.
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

        // A null name still sets empty text, since a recycled holder would otherwise show the
        // previous row's name.
        if (list.get(position).getName() != null) {
            // Html.fromHtml renders markup and entities in the name, so "A &amp; B" shows as "A &
            // B".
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

        public MyHolder(View itemView) {
            super(itemView);
            // The listener is attached once here, so the item is resolved with getAdapterPosition
            // at tap time rather than captured at bind.
            img_main_category = itemView.findViewById(R.id.img_main_category);
            tv_main_category_name = itemView.findViewById(R.id.tv_main_category_name);
            // Same branches, order and vp_home page numbers as HomeTitleWithRecyclerAdapter.
            itemView.setOnClickListener(view -> HomeBannerImageSlideAdapter.onItemClick(mActivity, list.get(getAdapterPosition()), 4, 3));
        }
    }
}
