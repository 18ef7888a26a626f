/*
 * Requests one temple through DefaultDetailsPresenter and draws what comes back through the
 * DefaultDetailsView callbacks. onCreate wires the controls and calls getDetailApi. onSuccess
 * stores the model, fills every section through the section helper and then asks for review page
 * 1. Later callbacks change the stored model and the reviews list locally and redraw through
 * showCounts and showReviews, so the counts follow each action without a reload. model stays null
 * until onSuccess, so the callbacks that read it have to arrive after it.
 */
package info.bridazo.activity.default_detail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;

import info.bridazo.R;
import info.bridazo.activity.booking_system.booking.book_activity;
import info.bridazo.helper.Common;
import info.bridazo.helper.Global;
import info.bridazo.helper.PrefUtil;
import info.bridazo.model.HomeDataItem;
import info.bridazo.model.ReminderDataItem;
import info.bridazo.model.ReviewItem;
import info.bridazo.model.TempleDetailModel;
import info.bridazo.model.TempleOtherDataModel;
import info.bridazo.model.TransactionHistoryItem;
import info.bridazo.model.VideoUrlItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Details of the temple in Common.templeDetailId: the temple and its sections from one call, the
 * favourite and share controls, paged reviews with an input, the selected video's viewer count and
 * report, and the ad that the opening row left in Common.adsItem. Each section is one text.
 */
public class DefaultDetailsActivity extends AppCompatActivity implements DefaultDetailsView {

    private DefaultDetailsPresenter mPresenter;
    /**
     * videoId is the id of the first video after onSuccess's reordering. It stays null when there
     * are no videos, and then the report button is hidden.
     */
    private String userId, templeId, videoId;
    private TempleDetailModel model;
    /**
     * The reviews in display order: each received page is appended at the end, and the user's own
     * new review is put at the front.
     */
    private final List<ReviewItem> reviews = new ArrayList<>();
    /** The last review page received; the next one asked is reviewPage + 1. */
    private int reviewPage = 0;
    /**
     * The progress dialog on screen, or null when none is.
     */
    private Dialog dialog;
    private View lay_loading, lay_main, lay_no_data, btn_more_reviews;
    private ImageView img_favourite;
    private TextView tv_counts, tv_live_count;
    private EditText et_review;

    /**
     * Turns one item into its one line of section text; onSuccess passes a lambda or method
     * reference for each section.
     */
    private interface Line<T> {
        String of(T item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_details);
        mPresenter = new DefaultDetailsPresenter(this);
        // templeId is read from Common once, at creation, so a later change of
        // Common.templeDetailId does not affect this screen.
        userId = PrefUtil.getStringPrefence(this, Common.prefUserId);
        templeId = Common.templeDetailId;
        lay_loading = findViewById(R.id.lay_loading);
        lay_main = findViewById(R.id.lay_main);
        lay_no_data = findViewById(R.id.lay_no_data);
        btn_more_reviews = findViewById(R.id.btn_more_reviews);
        img_favourite = findViewById(R.id.img_favourite);
        tv_counts = findViewById(R.id.tv_counts);
        tv_live_count = findViewById(R.id.tv_live_count);
        et_review = findViewById(R.id.et_review);

        ImageView back = findViewById(R.id.toolbar_start_img);
        back.setImageResource(R.drawable.ic_back);
        back.setOnClickListener(v -> finish());

        // lay_main, which holds these controls, shows only once the temple has arrived
        img_favourite.setOnClickListener(v -> mPresenter.addRemoveFavouriteApi(userId, templeId, model.getSetFavourite().equals("1") ? 0 : 1));
        // Asks for the page after the last one received: with reviewPage 1 it requests "2".
        btn_more_reviews.setOnClickListener(v -> mPresenter.getReview(templeId, String.valueOf(reviewPage + 1)));
        // The field is cleared only in onSuccessAddReview, so after a failed send the typed text
        // is still there.
        findViewById(R.id.btn_send_review).setOnClickListener(v -> mPresenter.addReview(userId, templeId, et_review.getText().toString()));
        findViewById(R.id.btn_not_working).setOnClickListener(v -> {
            mPresenter.noWorkVideoApi(userId, videoId, "Video is not working");
            // The thanks toast shows at once, without waiting for the presenter's result.
            OnToastShow("Thanks, the video is reported");
        });

        // An ad impression is counted each time the activity is created with an ad present,
        // including a re-creation such as after rotation.
        if (Common.adsItem != null) {
            ImageView img_ad = findViewById(R.id.img_ad);
            img_ad.setVisibility(View.VISIBLE);
            // Glide is given the application context, so the load is not bound to this activity's
            // lifecycle.
            Glide.with(FacebookSdk.getApplicationContext()).load(Common.adsItem.getImage())
                    .placeholder(R.drawable.placeholder).into(img_ad);
            mPresenter.increaseAdsCountApi(userId, Common.adsItem.getId());
        }

        // Offline, only the no-internet panel shows; nothing in this screen asks again.
        if (Global.isNetworkAvailable(this)) {
            mPresenter.getDetailApi(userId, templeId);
        } else {
            lay_loading.setVisibility(View.GONE);
            findViewById(R.id.lay_no_internet).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(boolean isGif, TempleDetailModel model, String commonAudio, String message,
                          List<TempleOtherDataModel> otherList, List<TempleOtherDataModel> galleryList,
                          List<TempleOtherDataModel> trusteeList, List<TempleOtherDataModel> mostViewedList,
                          List<VideoUrlItem> urlList, List<ReminderDataItem> reminderList, String reminderTitle,
                          boolean reminder, List<HomeDataItem> bannerList, List<TransactionHistoryItem> aartiList,
                          List<TransactionHistoryItem> upcomingList, List<TransactionHistoryItem> bookingList) {
        // Stored first because the click handlers and all later callbacks read model.
        this.model = model;
        lay_loading.setVisibility(View.GONE);
        lay_main.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.toolbar_title)).setText(model.getTempleName());
        Glide.with(FacebookSdk.getApplicationContext()).load(model.getTempleImage())
                .placeholder(R.drawable.placeholder).into((ImageView) findViewById(R.id.img_temple));
        ((TextView) findViewById(R.id.tv_info)).setText(model.getCity() + " · " + model.getViews() + " views");
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        showCounts();
        // The booking flag is compared as the text "1"; for any other value the button keeps the
        // visibility the layout gives it.
        if (model.getBooking().equals("1"))
            findViewById(R.id.btn_book).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_book).setOnClickListener(v ->
                startActivity(new Intent(this, book_activity.class).putExtra("temple_id", templeId)));

        ImageView share = findViewById(R.id.toolbar_end_img);
        share.setImageResource(R.drawable.ic_share);
        // The chooser does not open here; it opens from onSuccessShareCount once the presenter has
        // counted the share.
        share.setOnClickListener(v -> mPresenter.shareMessageCount(userId, message, "3", templeId));

        section(R.id.tv_sections, "About", otherList, o -> o.getTitle() + ": " + o.getDescription());
        LinearLayout lay_gallery = findViewById(R.id.lay_gallery);
        for (TempleOtherDataModel item : galleryList) {
            ImageView image = new ImageView(this);
            // The size is in pixels, not dp: 240 by 160, so the same images appear smaller on
            // denser screens.
            lay_gallery.addView(image, 240, 160);
            Glide.with(FacebookSdk.getApplicationContext()).load(item.getImage())
                    .placeholder(R.drawable.placeholder).into(image);
        }
        section(R.id.tv_trustees, "Trustees", trusteeList, TempleOtherDataModel::getName);
        section(R.id.tv_most_viewed, "Most viewed by", mostViewedList, TempleOtherDataModel::getName);

        // the selected video first; its viewers are counted and it is the one a report names
        List<VideoUrlItem> videos = new ArrayList<>();
        // Trace: for [A, B selected, C], A goes to 0, then B is inserted at 0 giving [B, A], then
        // C goes to the end, giving [B, A, C]. With several selected, the last one ends up first.
        for (VideoUrlItem item : urlList)
            videos.add(item.isSelect() ? 0 : videos.size(), item);
        section(R.id.tv_videos, "Videos", videos, v -> (v.isSelect() ? "▶ " : "") + v.getUrl());
        if (videos.isEmpty()) {
            findViewById(R.id.btn_not_working).setVisibility(View.GONE);
        } else {
            videoId = videos.get(0).getId();
            // The viewer count is asked only for this first video.
            mPresenter.liveCount(userId, videoId, templeId);
        }

        // With reminder false an empty list is passed, so the section is hidden even when
        // reminderList has items.
        section(R.id.tv_reminders, reminderTitle, reminder ? reminderList : Collections.<ReminderDataItem>emptyList(),
                r -> r.getTitle() + ", " + r.getDd() + "/" + r.getMm() + "/" + r.getYy() + " " + r.getHh() + ":" + r.getMin() + ": " + r.getContent());
        section(R.id.tv_banners, "Banners", bannerList, HomeDataItem::getName);
        section(R.id.tv_aarti, "Today's aarti", aartiList, t -> t.getFullname() + " (" + t.getAartiTimeslot() + ")");
        section(R.id.tv_upcoming, "Upcoming", upcomingList, t -> t.getFullname() + ", " + t.getAartiDate());
        section(R.id.tv_bookings, "My bookings", bookingList, t -> t.getAartiDate() + " " + t.getAartiTimeslot() + ": " + t.getMessage());
        // The review list is drawn before page 1 arrives; reviewPage is 0 here, so the first reply
        // raises it to 1.
        showReviews();
        mPresenter.getReview(templeId, "1");
    }

    /** One section: its title over one line per item, hidden when there are none. */
    private <T> void section(int id, String title, List<T> items, Line<T> line) {
        // The title is always the first line; with no items the whole view is hidden anyway.
        StringBuilder text = new StringBuilder(title);
        for (T item : items)
            text.append("\n").append(line.of(item));
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showCounts() {
        // Only "1" counts as a favourite; any other text shows the unfavourite icon.
        img_favourite.setImageResource(model.getSetFavourite().equals("1") ? R.drawable.ic_favourite : R.drawable.ic_unfavourite);
        tv_counts.setText(model.getFavouriteCount() + " favourites · " + model.getShareCount() + " shares · " + model.getReviewCount() + " reviews");
    }

    private void showReviews() {
        section(R.id.tv_reviews, "Reviews", reviews, r -> r.getName() + ": " + r.getMessage());
    }

    @Override
    public void noData() {
        lay_loading.setVisibility(View.GONE);
        lay_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String message) {
        // Every error, from any presenter call, shows the no-data panel and the toast; lay_main is
        // not hidden here.
        noData();
        OnToastShow(message);
    }

    @Override
    public void OnToastShow(String message) {
        // The "" + shows a null message as the text "null".
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_loading);
        // The window background is made transparent, so only the loading layout itself shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancellable, so the dialog closes only through hideProgress.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void hideProgress() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // Reset to null so a later hideProgress does nothing when no dialog is showing.
        dialog = null;
    }

    @Override
    public void onSuccessAddRemoveFavourite() {
        // Flips the state locally. Example: "0" with 12 favourites becomes "1" with 13; any value
        // other than "0" becomes "0" and loses one. This matches the click, which sends 0 for "1"
        // and 1 otherwise.
        boolean added = model.getSetFavourite().equals("0");
        model.setSetFavourite(added ? "1" : "0");
        model.setFavouriteCount(model.getFavouriteCount() + (added ? 1 : -1));
        showCounts();
    }

    /** The count is kept; the message the presenter hands back is shared. */
    @Override
    public void onSuccessShareCount(String message) {
        // The share count rises by one locally, without a new request for the count.
        model.setShareCount(model.getShareCount() + 1);
        showCounts();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    /** Pages come in order; an empty or failed page (0 pages) ends the "more" control. */
    @Override
    public void onSuccessGetReview(List<ReviewItem> reviewItems, int totalPage) {
        // Trace with totalPage 3: the replies raise reviewPage to 1, then 2, keeping the button;
        // after the third, 3 < 3 fails and the button is hidden.
        reviewPage++;
        reviews.addAll(reviewItems);
        btn_more_reviews.setVisibility(reviewPage < totalPage ? View.VISIBLE : View.GONE);
        showReviews();
    }

    @Override
    public void onSuccessAddReview(String name, String message) {
        ReviewItem item = new ReviewItem();
        item.setName(name);
        item.setMessage(message);
        // The new review goes to the top and the review count rises by one, before the input is
        // cleared.
        reviews.add(0, item);
        model.setReviewCount(model.getReviewCount() + 1);
        showCounts();
        showReviews();
        et_review.setText("");
    }

    @Override
    public void onLiveCountSuccess(String count) {
        // The server's count text is shown as it comes, with " watching now" added.
        tv_live_count.setText(count + " watching now");
        tv_live_count.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLiveCountError() {
        // On a failed count the line is hidden, not left with an old number.
        tv_live_count.setVisibility(View.GONE);
    }
}
