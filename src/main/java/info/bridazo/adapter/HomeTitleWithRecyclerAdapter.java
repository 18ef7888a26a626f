/*
 * Renders one row of home-screen items in a RecyclerView, where a single layout code given at
 * construction picks which of seven item layouts every cell uses. getItemViewType turns that code
 * into an int, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * the views that layout uses. Taps on a cell are routed by the item's reference type and onclick
 * fields, either to an activity or to a page of the host ViewPager. Ids are passed to these
 * activities through static Common fields rather than intent extras. The news layout's share
 * button first reports the share to the server and opens the system share sheet only after a
 * success reply, showing a blocking progress dialog held in the shared dialog field meanwhile.
 */
package info.bridazo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;

import de.hdodenhof.circleimageview.CircleImageView;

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
import info.bridazo.api.ApiClient;
import info.bridazo.api.ApiInterface;
import info.bridazo.helper.Common;
import info.bridazo.helper.Global;
import info.bridazo.helper.PrefUtil;
import info.bridazo.model.HomeDataItem;

import java.io.IOException;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeTitleWithRecyclerAdapter extends RecyclerView.Adapter<HomeTitleWithRecyclerAdapter.MyHolder> {
    private Activity mActivity;
    /**
     * Layout code for the whole adapter; getItemViewType ignores the position and derives the same
     * int from this for every cell.
     */
    private String viewType;
    /**
     * Backing data, read directly by binding, click handling and getItemCount; the adapter keeps
     * the reference it was given.
     */
    private List<HomeDataItem> list;
    /**
     * Progress dialog created by showProgress and set back to null by hideProgress; it holds at
     * most one dialog at a time.
     */
    private Dialog dialog;


    public HomeTitleWithRecyclerAdapter(Activity mActivity, String viewType, List<HomeDataItem> list) {
        this.mActivity = mActivity;
        this.viewType = viewType;
        this.list = list;
    }

    /**
     * Maps each int from getItemViewType to one layout. All holders share the MyHolder class,
     * which looks up every possible view id, so only the layout differs between cases.
     */
    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Stays null only for a code outside 1 to 7, which getItemViewType never returns because
        // its default branch yields 1.
        MyHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                v = layoutInflater.inflate(R.layout.layout_landscape, parent, false);
                viewHolder = new MyHolder(v);
                break;
            case 2:
                v = layoutInflater.inflate(R.layout.layout_circle, parent, false);
                viewHolder = new MyHolder(v);
                break;
            case 3:
                v = layoutInflater.inflate(R.layout.layout_portrait, parent, false);
                viewHolder = new MyHolder(v);
                break;
            case 4:
                v = layoutInflater.inflate(R.layout.layout_square, parent, false);
                viewHolder = new MyHolder(v);
                break;

            case 5:
                v = layoutInflater.inflate(R.layout.layout_news_list, parent, false);
                viewHolder = new MyHolder(v);
                break;
            case 6:
                v = layoutInflater.inflate(R.layout.layout_horoscope_detail, parent, false);
                viewHolder = new MyHolder(v);
                break;
            case 7:
                v = layoutInflater.inflate(R.layout.layout_image_with_title, parent, false);
                viewHolder = new MyHolder(v);
                break;
        }
        return viewHolder;
    }

    /**
     * Binds by the same type int that chose the layout, so each case touches only views that
     * layout is expected to have. Every visibility is set on both branches because holders are
     * recycled and would otherwise keep the previous item's state.
     */
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
            case 3:
                // Spacers pad only the outer edges of the row. For a list of 3, position 0 shows
                // the start spacer, position 2 shows the end spacer, and position 1 shows neither.
                if (position == 0) {
                    holder.view_space_start.setVisibility(View.VISIBLE);
                } else {
                    holder.view_space_start.setVisibility(View.GONE);
                }
                if (position + 1 == list.size()) {
                    holder.view_space_end.setVisibility(View.VISIBLE);
                } else {
                    holder.view_space_end.setVisibility(View.GONE);
                }
                // If building the Glide request throws, the placeholder drawable is loaded instead
                // so the cell never keeps a recycled image.
                try {
                    Glide.with(FacebookSdk.getApplicationContext())
                            .load(list.get(position).getImage())
                            .placeholder(R.drawable.placeholder)
                            .into(holder.img);
                } catch (Exception e) {
                    Glide.with(FacebookSdk.getApplicationContext())
                            .load(R.drawable.placeholder)
                            .placeholder(R.drawable.placeholder)
                            .into(holder.img);
                    e.printStackTrace();
                }

                // The shadow overlay appears only when there is a title to sit on. A null name
                // clears the title and hides the shadow.
                if (list.get(position).getName() != null) {
                    holder.view_shadow.setVisibility(View.VISIBLE);
                    holder.tv_title.setText(Html.fromHtml(list.get(position).getName()));
                }else {
                    holder.tv_title.setText("");
                    holder.view_shadow.setVisibility(View.GONE);
                }

                // The view count shows only when it is non-null, non-empty and not exactly "0".
                // For example, "12" is shown, while "0", "" and null all hide the label. The text
                // goes through Html.fromHtml, so markup in it is rendered.
                if (list.get(position).getViewCount() != null) {
                    if (!list.get(position).getViewCount().isEmpty()) {
                        if (!list.get(position).getViewCount().equals("0")) {
                            holder.tv_view_count.setVisibility(View.VISIBLE);
                            holder.tv_view_count.setText(Html.fromHtml(list.get(position).getViewCount()));
                        } else {
                            holder.tv_view_count.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tv_view_count.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_view_count.setVisibility(View.GONE);
                }

                // The live badge shows only for the exact, case-sensitive value "Y". A value of
                // "y", "N", an empty string or null hides it.
                if (list.get(position).getLive() != null) {
                    if (!list.get(position).getLive().isEmpty()) {
                        if (list.get(position).getLive().equals("Y")) {
                            holder.layout_live.setVisibility(View.VISIBLE);
                        } else {
                            holder.layout_live.setVisibility(View.GONE);
                        }
                    } else {
                        holder.layout_live.setVisibility(View.GONE);
                    }
                } else {
                    holder.layout_live.setVisibility(View.GONE);
                }

                break;
            // The circle layout loads into img_circle instead of img and has no shadow or view
            // count. It keeps the same edge-spacer and live-badge rules as the landscape and
            // portrait cases.
            case 2:
                if (position == 0) {
                    holder.view_space_start.setVisibility(View.VISIBLE);
                } else {
                    holder.view_space_start.setVisibility(View.GONE);
                }
                if (position + 1 == list.size()) {
                    holder.view_space_end.setVisibility(View.VISIBLE);
                } else {
                    holder.view_space_end.setVisibility(View.GONE);
                }
                try {
                    Glide.with(FacebookSdk.getApplicationContext())
                            .load(list.get(position).getImage())
                            .placeholder(R.drawable.placeholder)
                            .into(holder.img_circle);
                } catch (Exception e) {
                    Glide.with(FacebookSdk.getApplicationContext())
                            .load(R.drawable.placeholder)
                            .placeholder(R.drawable.placeholder)
                            .into(holder.img_circle);
                    e.printStackTrace();
                }

                if (list.get(position).getName() != null) {
                    holder.tv_title.setText(Html.fromHtml(list.get(position).getName()));
                }else {
                    holder.tv_title.setText("");
                }

                if (list.get(position).getLive() != null) {
                    if (!list.get(position).getLive().isEmpty()) {
                        if (list.get(position).getLive().equals("Y")) {
                            holder.layout_live.setVisibility(View.VISIBLE);
                        } else {
                            holder.layout_live.setVisibility(View.GONE);
                        }
                    } else {
                        holder.layout_live.setVisibility(View.GONE);
                    }
                } else {
                    holder.layout_live.setVisibility(View.GONE);
                }

                break;
            // The news layout has no edge spacers. It is the only case that wires a share button.
            case 5:
                if (list.get(position).getName() != null) {
                    holder.tv_title.setText(Html.fromHtml(list.get(position).getName()));
                }else {
                    holder.tv_title.setText("");
                }
                // Description falls back in order: channel, then post date, then the app name.
                // When the channel is empty but a date exists, the date appears in both
                // tv_description and tv_date.
                if (list.get(position).getChannel() != null && !list.get(position).getChannel().isEmpty()) {
                    holder.tv_description.setText(Html.fromHtml(list.get(position).getChannel()));
                } else if (list.get(position).getPostDate() != null && !list.get(position).getPostDate().isEmpty()) {
                    holder.tv_description.setText(Html.fromHtml(list.get(position).getPostDate()));
                } else {
                    holder.tv_description.setText(mActivity.getString(R.string.app_name));
                }
                if (list.get(position).getPostDate() != null && !list.get(position).getPostDate().isEmpty()) {
                    holder.tv_date.setVisibility(View.VISIBLE);
                    holder.tv_date.setText(Html.fromHtml(list.get(position).getPostDate()));
                } else {
                    holder.tv_date.setVisibility(View.GONE);
                }
                try {
                    // An empty or null image URL loads the placeholder directly instead of handing
                    // Glide a blank model.
                    if (list.get(position).getImage() != null && !list.get(position).getImage().isEmpty()) {
                        Glide.with(FacebookSdk.getApplicationContext())
                                .load(list.get(position).getImage())
                                .placeholder(R.drawable.placeholder)
                                .into(holder.img);
                    } else {
                        Glide.with(FacebookSdk.getApplicationContext())
                                .load(R.drawable.placeholder)
                                .placeholder(R.drawable.placeholder)
                                .into(holder.img);
                    }
                } catch (Exception e) {
                    Glide.with(FacebookSdk.getApplicationContext())
                            .load(R.drawable.placeholder)
                            .placeholder(R.drawable.placeholder)
                            .into(holder.img);
                    e.printStackTrace();
                }
                // A new listener replaces the old one on every bind. It captures this bind's
                // position and sends the item's message as the link to share, with share type "1"
                // and the item id. Without a network connection only a toast is shown and nothing
                // is sent.
                holder.img_share.setOnClickListener(view -> {
                    if (Global.isNetworkAvailable(mActivity)) {
                        shareMessageCount(PrefUtil.getStringPrefence(mActivity, Common.prefUserId), list.get(position).getMessage(), "1", list.get(position).getId());
                    } else {
                        Toast.makeText(mActivity, "" + Common.no_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            // Unlike the other layouts, the end spacer here is shown on every item except the
            // last, so it separates stacked entries. For 3 items, positions 0 and 1 show it and
            // position 2 hides it.
            case 6:
                if (position + 1 != list.size()) {
                    holder.view_space_end.setVisibility(View.VISIBLE);
                } else {
                    holder.view_space_end.setVisibility(View.GONE);
                }
                if (list.get(position).getName() != null) {
                    holder.tv_title.setText(Html.fromHtml(list.get(position).getName()));
                }else {
                    holder.tv_title.setText("");
                }
                if (list.get(position).getDescription() != null) {
                    holder.tv_description.setText(Html.fromHtml(list.get(position).getDescription()));
                }else {
                    holder.tv_description.setText("");
                }


                break;
            // Square and image-with-title cells get edge spacers, image and title only, with no
            // live badge, shadow or view count.
            case 4:
            case 7:
                if (position == 0) {
                    holder.view_space_start.setVisibility(View.VISIBLE);
                } else {
                    holder.view_space_start.setVisibility(View.GONE);
                }
                if (position + 1 == list.size()) {
                    holder.view_space_end.setVisibility(View.VISIBLE);
                } else {
                    holder.view_space_end.setVisibility(View.GONE);
                }
                try {
                    Glide.with(FacebookSdk.getApplicationContext())
                            .load(list.get(position).getImage())
                            .placeholder(R.drawable.placeholder)
                            .into(holder.img);
                } catch (Exception e) {
                    Glide.with(FacebookSdk.getApplicationContext())
                            .load(R.drawable.placeholder)
                            .placeholder(R.drawable.placeholder)
                            .into(holder.img);
                    e.printStackTrace();
                }

                if (list.get(position).getName() != null) {
                    holder.tv_title.setText(Html.fromHtml(list.get(position).getName()));
                }else {
                    holder.tv_title.setText("");
                }
                break;
        }
    }

    /**
     * "other" opens the system chooser; any other target is taken as a package name and the
     * intent is sent only to that app. If no activity can handle it, the exception shows a toast
     * instead of crashing.
     */
    private void shareMessage(String target, String link) {
        try {
            // The only caller in this adapter passes "other". A null target throws here and ends
            // in the same toast.
            if (target.equals("other")) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                // Wrapping the intent in createChooser makes the picker appear every time, even if
                // the user once set a default app for plain-text sends.
                mActivity.startActivity(Intent.createChooser(sendIntent, "Share via"));
            } else {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                // Restricting the intent to one package makes startActivity throw when that app is
                // absent, which the catch turns into the "not installed" toast.
                sendIntent.setPackage(target);
                mActivity.startActivity(sendIntent);
            }
        } catch (Exception e) {
            Toast.makeText(mActivity, "App was not installed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The count comes straight from list, so the list must be non-null before the adapter is
     * attached.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Translates the one-letter layout code: "C" gives 2 (circle), "P" gives 3 (portrait), "S"
     * gives 4 (square), "N" gives 5 (news), "H" gives 6 (horoscope) and "I" gives 7 (image with
     * title). Any other code gives 1 (landscape). viewType must be non-null, since switching on a
     * null String throws NullPointerException.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        switch (viewType) {
            case "C":
                type = 2;
                break;
            case "N":
                type = 5;
                break;
            case "H":
                type = 6;
                break;
            case "S":
                type = 4;
                break;
            case "I":
                type = 7;
                break;
            case "P":
                type = 3;
                break;
            default:
                type = 1;
                break;
        }
        return type;
    }

    /**
     * Looks up the union of the ids used by all seven layouts. findViewById returns null for an id
     * absent from the inflated layout, so a field is only usable by the bind cases whose layout
     * contains it.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title, tv_date, tv_description, tv_view_count;
        private final ImageView img, img_share;
        private final ViewPager viewPager;
        private final View view_space_start, view_space_end, view_shadow;
        private final CircleImageView img_circle;
        private final RelativeLayout layout_live;

        public MyHolder(View itemView) {
            super(itemView);
            view_space_start = itemView.findViewById(R.id.view_space_start);
            view_space_end = itemView.findViewById(R.id.view_space_end);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            img = itemView.findViewById(R.id.img);
            tv_description = itemView.findViewById(R.id.tv_description);
            view_shadow = itemView.findViewById(R.id.view_shadow);
            tv_view_count = itemView.findViewById(R.id.tv_view_count);
            layout_live = itemView.findViewById(R.id.layout_live);
            img_circle = itemView.findViewById(R.id.img_circle);
            // The ViewPager comes from the hosting activity, not from the cell. The bottom-tab
            // click targets therefore depend on that activity containing vp_home.
            viewPager = mActivity.findViewById(R.id.vp_home);
            img_share = itemView.findViewById(R.id.img_share);
            // The listener is attached once per holder, not per bind. It reads getAdapterPosition
            // at tap time, so it follows whichever item the recycled holder currently shows.
            itemView.setOnClickListener(view -> {
                // A reference type of "web" is checked first, case-insensitively, and takes
                // priority over any onclick value. For web items the reference is passed to
                // WebViewActivity through Common.defaultId.
                if (list.get(getAdapterPosition()).getReferencetype().equalsIgnoreCase("web")) {
                    Common.defaultId = list.get(getAdapterPosition()).getReference();
                    mActivity.startActivity(new Intent(mActivity, WebViewActivity.class));
                } else if (list.get(getAdapterPosition()).getOnclick().equalsIgnoreCase("Category")) {
                    Common.mainCategoryId = list.get(getAdapterPosition()).getReference();
                    mActivity.startActivity(new Intent(mActivity, CategoryActivity.class));
                } else if (list.get(getAdapterPosition()).getOnclick().equalsIgnoreCase("List")) {
                    // Opening a list also resets Common.isCityList and sets the list title, so a
                    // value left over from an earlier city list does not carry into this screen.
                    Common.defaultListId = list.get(getAdapterPosition()).getReference();
                    Common.isCityList = false;
                    Common.defaultListTitle = list.get(getAdapterPosition()).getTitle();
                    mActivity.startActivity(new Intent(mActivity, DefaultListActivity.class));
                } else if (list.get(getAdapterPosition()).getOnclick().equalsIgnoreCase("Details")) {
                    // Details screens take both the item's ads and its reference through Common.
                    Common.adsItem = list.get(getAdapterPosition()).getAds();
                    Common.templeDetailId = list.get(getAdapterPosition()).getReference();
                    mActivity.startActivity(new Intent(mActivity, DefaultDetailsActivity.class));
                } else if (list.get(getAdapterPosition()).getOnclick().equalsIgnoreCase("EventList")) {
                    // The event list needs no id, so nothing is written to Common before starting
                    // it.
                    mActivity.startActivity(new Intent(mActivity, EventListActivity.class));
                } else if (list.get(getAdapterPosition()).getOnclick().equalsIgnoreCase("EventDetails")) {
                    Common.eventDetailId = list.get(getAdapterPosition()).getReference();
                    mActivity.startActivity(new Intent(mActivity, EventDetailActivity.class));
                } else if (list.get(getAdapterPosition()).getOnclick().equalsIgnoreCase("HorrorscopeList")) {
                    Log.e("TAG", "HoroscopeActivity click: HomeTitleWithRecyclerAdapter " );
                    mActivity.startActivity(new Intent(mActivity, HoroscopeActivity.class));
                } else if (list.get(getAdapterPosition()).getOnclick().equalsIgnoreCase("HorrorscopeDetails")) {
                    Common.horoscopeSign = list.get(getAdapterPosition()).getReference();
                    mActivity.startActivity(new Intent(mActivity, HoroscopeDetailActivity.class));
                } else if (list.get(getAdapterPosition()).getOnclick().equalsIgnoreCase("Bottom Favourite")) {
                    // Bottom-tab entries switch the host pager instead of opening a screen.
                    // "Bottom Favourite" goes to page 4, "BottomTemple" to 1, "BottomLiveTv" to 2
                    // and "BottomNews" to 3.
                    viewPager.setCurrentItem(4);
                } else if (list.get(getAdapterPosition()).getOnclick().equalsIgnoreCase("BottomTemple")) {
                    viewPager.setCurrentItem(1);
                } else if (list.get(getAdapterPosition()).getOnclick().equalsIgnoreCase("BottomLiveTv")) {
                    viewPager.setCurrentItem(2);
                } else if (list.get(getAdapterPosition()).getOnclick().equalsIgnoreCase("BottomNews")) {
                    viewPager.setCurrentItem(3);
                } else if (list.get(getAdapterPosition()).getOnclick().equalsIgnoreCase("RadioList")) {
                    mActivity.startActivity(new Intent(mActivity, RadioActivity.class));
                } else if (list.get(getAdapterPosition()).getOnclick().equalsIgnoreCase("NewsList")) {
                    // The news category id is passed through Common.newsCategoryId before
                    // NewsActivity starts.
                    Common.newsCategoryId = list.get(getAdapterPosition()).getReference();
                    mActivity.startActivity(new Intent(mActivity, NewsActivity.class));
                }

            });
        }
    }

    /**
     * Posts a share report and, only when the server answers with success equal to 1, opens the
     * share chooser with link. The request is a multipart form with one field named "param"
     * holding JSON shaped as {"credentials":{"user_id":…, "id":…, "type":…}}.
     */
    private void shareMessageCount(String userID, String link, String type, String bannerID) {
        try {
            JSONObject root = new JSONObject();
            JSONObject credentials = new JSONObject();
            credentials.put("user_id", userID);
            credentials.put("id", bannerID);
            credentials.put("type", type);
            root.put("credentials", credentials);
            // A new ApiInterface is created from ApiClient's Retrofit client on every share tap.
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("param", String.valueOf(root))
                    .build();
            // The call goes through the shareCount endpoint and returns the raw body, which is
            // parsed by hand below.
            Call<ResponseBody> call = apiInterface.shareCount(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The dialog is closed before parsing, so every outcome below, whether the
                    // share sheet or a toast, appears without the loading overlay.
                    hideProgress();
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String jsonString = response.body().string();
                            JSONObject jsonObject = new JSONObject(jsonString);
                            // getInt throws JSONException when "success" is missing or not
                            // numeric. The catch below then shows the exception text as a toast.
                            int resCode = jsonObject.getInt("success");
                            if (resCode == 1) {
                                shareMessage("other", link);
                            } else {
                                // Any non-1 code shows the server's "message" text. A missing
                                // "message" key also ends in the JSONException toast.
                                Toast.makeText(mActivity, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException | JSONException e) {
                            Toast.makeText(mActivity, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        // An HTTP error status or an empty body lands here. Calling hideProgress
                        // again is harmless because it does nothing once dialog is null.
                        hideProgress();
                        Toast.makeText(mActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures and conversion errors close the dialog and show the
                    // throwable's message.
                    hideProgress();
                    Toast.makeText(mActivity, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            // Retrofit on Android posts its callbacks to the main thread, so none can run before
            // this method returns. The dialog is therefore shown before any callback tries to hide
            // it.
            showProgress();
        } catch (JSONException e) {
            Toast.makeText(mActivity, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Creates a new dialog on every call and overwrites the field, so each showProgress needs a
     * matching hideProgress before the next one. The dialog cannot be cancelled by the user, and
     * its transparent window background leaves only the loading layout visible.
     */
    public void showProgress() {
        dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.layout_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Closes the current dialog if it is showing and swallows any exception from dismiss. The
     * finally block always clears the field, so later calls do nothing.
     */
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

}
