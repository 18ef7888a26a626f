package info.bridazo.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import info.bridazo.R;
import info.bridazo.activity.home.home.HomeFragmentPresenter;
import info.bridazo.helper.Common;
import info.bridazo.helper.PrefUtil;
import info.bridazo.model.HomeDataItem;

import java.util.List;

/**
 * The horizontal row of news category chips (view "News Categories"). The chip whose reference is
 * the selected category id is drawn in the primary colour. A tap makes that category the shared
 * Common.newsCategoryId and asks the presenter for its first page of news; the news screen's
 * getDataSuccess then replaces the whole feed, this row included.
 */
public class HomeNewsCategoryRecyclerAdapter extends RecyclerView.Adapter<HomeNewsCategoryRecyclerAdapter.MyHolder> {
    private final Activity mActivity;
    private final List<HomeDataItem> list;
    /**
     * Null when the feed adapter was built without a presenter; taps then only change the
     * selection.
     */
    private final HomeFragmentPresenter mPresenter;
    private String selectedCategoryId;

    public HomeNewsCategoryRecyclerAdapter(Activity mActivity, List<HomeDataItem> list, HomeFragmentPresenter presenter, String selectedCategoryId) {
        this.mActivity = mActivity;
        this.list = list;
        this.mPresenter = presenter;
        this.selectedCategoryId = selectedCategoryId;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_news_category, parent, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        if (list.get(position).getName() != null) {
            holder.tv_news_category.setText(Html.fromHtml(list.get(position).getName()));
        } else {
            holder.tv_news_category.setText("");
        }

        // Both states are set on every bind, since a recycled holder keeps its last colours.
        if (selectedCategoryId != null && selectedCategoryId.equals(list.get(position).getReference())) {
            holder.card_news_category.setCardBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            holder.tv_news_category.setTextColor(Color.WHITE);
        } else {
            holder.card_news_category.setCardBackgroundColor(Color.WHITE);
            holder.tv_news_category.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private final CardView card_news_category;
        private final TextView tv_news_category;

        public MyHolder(View itemView) {
            super(itemView);
            card_news_category = itemView.findViewById(R.id.card_news_category);
            tv_news_category = itemView.findViewById(R.id.tv_news_category);
            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // The news screen's paging reads this id for every later page.
                Common.newsCategoryId = list.get(position).getReference();
                selectedCategoryId = Common.newsCategoryId;
                notifyDataSetChanged();
                mPresenter.callNewsApi(PrefUtil.getStringPrefence(mActivity, Common.prefUserId), "1", Common.newsCategoryId);
            });
        }
    }
}
