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

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;

import info.bridazo.R;
import info.bridazo.activity.default_detail.DefaultDetailsActivity;
import info.bridazo.helper.Common;
import info.bridazo.model.TemplesItem;

import java.util.List;

/**
 * Temple rows: image, name, category and timings, views and a favourite icon. viewType "C" lays
 * them out as grid cells, anything else as list rows; both layouts hold the same ids. A tap on the
 * row opens the temple's details; a tap on the icon goes to the favourite listener, whose caller
 * flips the row's "1"/"0" state once the server agrees.
 */
public class ListRecyclerViewAdapter extends RecyclerView.Adapter<ListRecyclerViewAdapter.MyHolder> {
    private final Activity mActivity;
    private final List<TemplesItem> list;
    private final String viewType;
    private OnFavouriteItemClickListener mFavouriteListener;

    public ListRecyclerViewAdapter(Activity mActivity, List<TemplesItem> list, String viewType) {
        this.mActivity = mActivity;
        this.list = list;
        this.viewType = viewType;
    }

    /**
     * Receives the adapter position of the row whose favourite icon was tapped.
     */
    public interface OnFavouriteItemClickListener {
        void onFavouriteItemClick(int position);
    }

    /**
     * Only one listener is kept; until one is set, taps on the icon do nothing.
     */
    public void setOnFavouriteItemClickListener(OnFavouriteItemClickListener listener) {
        this.mFavouriteListener = listener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        int layout = "C".equals(viewType) ? R.layout.item_temple_grid : R.layout.item_temple_list;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        TemplesItem item = list.get(position);
        try {
            Glide.with(FacebookSdk.getApplicationContext())
                    .load(item.getImage())
                    .placeholder(R.drawable.placeholder)
                    .into(holder.img_temple);
        } catch (Exception e) {
            Glide.with(FacebookSdk.getApplicationContext())
                    .load(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(holder.img_temple);
            e.printStackTrace();
        }

        holder.tv_temple_name.setText(item.getName() != null ? Html.fromHtml(item.getName()) : "");

        // Category, then the timings on a line of their own; whichever is missing is left out.
        String info = item.getCategory() != null ? item.getCategory() : "";
        if (item.getTimings() != null && !item.getTimings().isEmpty()) {
            info = info.isEmpty() ? item.getTimings() : info + "<br>" + item.getTimings();
        }
        if (info.isEmpty()) {
            holder.tv_temple_info.setVisibility(View.GONE);
        } else {
            holder.tv_temple_info.setVisibility(View.VISIBLE);
            holder.tv_temple_info.setText(Html.fromHtml(info));
        }

        // As on the home rows, null, empty and "0" hide the counter.
        if (item.getViews() != null && !item.getViews().isEmpty() && !item.getViews().equals("0")) {
            holder.tv_temple_views.setVisibility(View.VISIBLE);
            holder.tv_temple_views.setText(Html.fromHtml(item.getViews()));
        } else {
            holder.tv_temple_views.setVisibility(View.GONE);
        }

        holder.img_favourite.setImageResource("1".equals(item.getFavourite()) ? R.drawable.ic_favourite : R.drawable.ic_unfavourite);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private final ImageView img_temple, img_favourite;
        private final TextView tv_temple_name, tv_temple_info, tv_temple_views;

        public MyHolder(View itemView) {
            super(itemView);
            img_temple = itemView.findViewById(R.id.img_temple);
            img_favourite = itemView.findViewById(R.id.img_favourite);
            tv_temple_name = itemView.findViewById(R.id.tv_temple_name);
            tv_temple_info = itemView.findViewById(R.id.tv_temple_info);
            tv_temple_views = itemView.findViewById(R.id.tv_temple_views);

            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Opened as the home rows' "Details" branch does, with no ad to show.
                Common.adsItem = null;
                Common.templeDetailId = list.get(position).getTempleID();
                mActivity.startActivity(new Intent(mActivity, DefaultDetailsActivity.class));
            });
            img_favourite.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (mFavouriteListener != null && position != RecyclerView.NO_POSITION) {
                    mFavouriteListener.onFavouriteItemClick(position);
                }
            });
        }
    }
}
