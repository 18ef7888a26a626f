/*
 * Binds each CityDataItem's name and Glide-loaded image, and on a tap hands the chosen city to
 * DefaultListActivity through static fields in Common rather than Intent extras. The click
 * listener is attached once per holder, so it resolves the row at tap time.
 */
package info.bridazo.adapter;

import android.app.Activity;
import android.content.Intent;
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
import info.bridazo.activity.default_list.DefaultListActivity;
import info.bridazo.helper.Common;
import info.bridazo.model.CityDataItem;

import java.util.List;

/**
 * One row per city (image and name). A tap lists that city's temples: DefaultListActivity reads
 * the city id from Common.defaultListId because Common.isCityList is set.
 */
public class CityRecyclerViewAdapter extends RecyclerView.Adapter<CityRecyclerViewAdapter.MyHolder> {
    private final Activity mActivity;
    private final List<CityDataItem> list;

    public CityRecyclerViewAdapter(Activity mActivity, List<CityDataItem> list) {
        this.mActivity = mActivity;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.tv_city_name.setText(list.get(position).getName());
        // Glide is tied to the application context, so the load is not cleared or paused with the
        // activity's lifecycle.
        Glide.with(FacebookSdk.getApplicationContext())
                .load(list.get(position).getImage())
                .placeholder(R.drawable.placeholder)
                .into(holder.img_city);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private final ImageView img_city;
        private final TextView tv_city_name;

        public MyHolder(View itemView) {
            super(itemView);
            img_city = itemView.findViewById(R.id.img_city);
            tv_city_name = itemView.findViewById(R.id.tv_city_name);
            // Set once in the holder constructor, so the item is looked up with getAdapterPosition
            // at tap time instead of being captured at bind, which keeps it right after rows move.
            itemView.setOnClickListener(view -> {
                CityDataItem item = list.get(getAdapterPosition());
                Common.defaultListId = item.getCityID();
                // Must be true here; the home "List" branch sets it false, and the static value
                // persists between screens.
                Common.isCityList = true;
                Common.defaultListTitle = item.getName();
                // The Intent carries no extras, so the three Common fields above are the screen's
                // only input and have to be written before this call.
                mActivity.startActivity(new Intent(mActivity, DefaultListActivity.class));
            });
        }
    }
}
