/*
 * Declares the callbacks of a temple detail screen. A single onSuccess hands over the temple model
 * with all its lists, the reminder title and flag, and whether the media is a GIF, all in one
 * call. Favourites, share counts, reviews and the live count report back through their own
 * methods, none of which returns a value.
 */
package info.bridazo.activity.default_detail;

import info.bridazo.model.HomeDataItem;
import info.bridazo.model.ReminderDataItem;
import info.bridazo.model.ReviewItem;
import info.bridazo.model.TempleDetailModel;
import info.bridazo.model.TempleOtherDataModel;
import info.bridazo.model.TransactionHistoryItem;
import info.bridazo.model.VideoUrlItem;

import java.util.List;

/**
 * What DefaultDetailsPresenter reports back, in the order and types it passes them.
 */
public interface DefaultDetailsView {

    void onSuccess(boolean isGif, TempleDetailModel model, String commonAudio, String message,
                   List<TempleOtherDataModel> otherList, List<TempleOtherDataModel> galleryList,
                   List<TempleOtherDataModel> trusteeList, List<TempleOtherDataModel> mostViewedList,
                   List<VideoUrlItem> urlList, List<ReminderDataItem> reminderList, String reminderTitle,
                   boolean reminder, List<HomeDataItem> bannerList, List<TransactionHistoryItem> aartiList,
                   List<TransactionHistoryItem> upcomingList, List<TransactionHistoryItem> bookingList);

    void noData();

    void onError(String message);

    void OnToastShow(String message);

    void showProgress();

    void hideProgress();

    void onSuccessAddRemoveFavourite();

    void onSuccessShareCount(String message);

    void onSuccessGetReview(List<ReviewItem> reviewItems, int totalPage);

    void onSuccessAddReview(String name, String message);

    /**
     * The live count arrives as a string, and its failure has its own callback that carries no
     * message.
     */
    void onLiveCountSuccess(String count);

    void onLiveCountError();
}
