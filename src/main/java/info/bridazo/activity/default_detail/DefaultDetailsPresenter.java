/*
 * Sends the temple detail screen's requests to a backend and turns each reply into calls on the
 * DefaultDetailsView held by the presenter. Every method wraps its arguments in a credentials JSON
 * object, serializes that object into the single multipart form field param, and enqueues an
 * asynchronous Retrofit call, so the method returns before any view callback fires. Replies are
 * read as raw text and parsed with org.json. A success value of 1 leads to the view's success
 * method. Other outcomes lead to an error, a toast, an empty result or nothing, depending on the
 * method. The view reference is the only shared state, and the three methods that show progress
 * hide it again in both callbacks.
 */
package info.bridazo.activity.default_detail;

import info.bridazo.api.ApiClient;
import info.bridazo.api.ApiInterface;
import info.bridazo.model.HomeDataItem;
import info.bridazo.model.ReminderDataItem;
import info.bridazo.model.ReviewItem;
import info.bridazo.model.TempleDetailModel;
import info.bridazo.model.TempleOtherDataModel;
import info.bridazo.model.TransactionHistoryItem;
import info.bridazo.model.VideoUrlItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has no state but the view, so one presenter can have several requests in flight at once, and
 * their replies reach the view in whatever order the network returns them.
 */
public class DefaultDetailsPresenter {
    /**
     * Read inside each callback when the reply arrives, not when the request starts, so it must
     * still accept calls after the request has been sent.
     */
    DefaultDetailsView view;

    public DefaultDetailsPresenter(DefaultDetailsView view) {
        this.view = view;
    }

    /**
     * Loads the whole detail screen in one request and parses about a dozen sections of the reply
     * into model lists, which it hands to the view in a single onSuccess call.
     */
    void getDetailApi(final String userId, final String templeId) {
        try {
            JSONObject mainjsonObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userID", userId);
            jsonObject.put("templeID", templeId);
            mainjsonObject.put("credentials", jsonObject);
            // A new ApiInterface is created from ApiClient.getClient() on every call, because the
            // presenter caches none.
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // A form-type multipart body with one part; String.valueOf calls toString on the JSON
            // object, which yields its compact JSON text as the part's value.
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("param", String.valueOf(mainjsonObject))
                    .build();
            // Enqueue does not block, so network and parse results reach the view only through the
            // two callback methods below.
            Call<ResponseBody> call = apiInterface.getTempleDetail(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A non-2xx status or an empty body skips parsing and reports a fixed generic
                    // message; the null check must come first because the next step reads the
                    // body.
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            // OkHttp's string() reads the whole body and closes it, so the body
                            // can be read only once, and the parsed JSON is reused for every
                            // section below.
                            String mainResponse = response.body().string();
                            JSONObject mainObject = new JSONObject(mainResponse);
                            // A missing success key throws and ends in onError, while a present
                            // value other than 1 goes to noData, so the view can tell "no data"
                            // apart from a broken reply.
                            if (mainObject.getInt("success") == 1) {
                                JSONObject dataObject = mainObject.getJSONObject("data");
                                // The getX calls throw JSONException on a missing key or wrong
                                // type, so parsing is all-or-nothing: one bad required field
                                // anywhere below sends the view onError and none of the lists.
                                boolean isSpGif = dataObject.getBoolean("isGIF");
                                JSONObject templeObject = dataObject.getJSONObject("templeDetails");

                                // commonAudio and message start empty and are filled from
                                // templeDetails; these values and the model are passed to the view
                                // together.
                                TempleDetailModel model = new TempleDetailModel();
                                List<TempleOtherDataModel> otherList = null;
                                String commonAudio = "", message = "";
                                if (templeObject != null) {
                                    model.setTempleId(templeObject.getString("templeID"));
                                    model.setMainCategoryId(templeObject.getString("mainCategory"));
                                    model.setCategoryId(templeObject.getString("categoryID"));
                                    model.setCategoryName(templeObject.getString("category"));
                                    model.setTempleName(templeObject.getString("name"));
                                    model.setBooking(templeObject.getString("booking"));
                                    model.setTempleImage(templeObject.getString("image"));
                                    model.setLat(templeObject.getString("latitude"));
                                    model.setLng(templeObject.getString("longitude"));
                                    model.setCity(templeObject.getString("city"));
                                    model.setSetFavourite(templeObject.getString("favourite"));
                                    model.setOtherSchedule(templeObject.getString("other_schedule"));
                                    model.setViews(templeObject.getString("views"));
                                    // The three counters are read with getInt, which throws if the
                                    // value cannot be read as a number, so the whole parse fails
                                    // on a non-numeric count.
                                    model.setShareCount(templeObject.getInt("share_count"));
                                    model.setReviewCount(templeObject.getInt("review_count"));
                                    model.setFavouriteCount(templeObject.getInt("favourite_count"));
                                    message = templeObject.getString("message");
                                    commonAudio = templeObject.getString("common_audio");

                                    otherList = new ArrayList<>();
                                    // This is the data array nested inside templeDetails, not the
                                    // outer data object; each entry's data key becomes the
                                    // description and its title key the title.
                                    JSONArray otherDataArray = templeObject.getJSONArray("data");
                                    for (int i = 0; i < otherDataArray.length(); i++) {
                                        JSONObject otherObject = otherDataArray.getJSONObject(i);
                                        TempleOtherDataModel otherDataModel = new TempleOtherDataModel();
                                        otherDataModel.setDescription(otherObject.getString("data"));
                                        otherDataModel.setTitle(otherObject.getString("title"));
                                        otherList.add(otherDataModel);
                                    }
                                }

                                // The gallery, trustee and most-viewed lists all reuse
                                // TempleOtherDataModel but fill different setters, so fields a
                                // list does not set keep the model's defaults.
                                List<TempleOtherDataModel> galleryList = new ArrayList<>();
                                JSONArray galleryArray = dataObject.getJSONArray("gallery");
                                for (int i = 0; i < galleryArray.length(); i++) {
                                    JSONObject galleryObject = galleryArray.getJSONObject(i);
                                    TempleOtherDataModel galleryModel = new TempleOtherDataModel();
                                    galleryModel.setId(galleryObject.getString("galleryID"));
                                    galleryModel.setImage(galleryObject.getString("image"));
                                    galleryList.add(galleryModel);
                                }

                                List<TempleOtherDataModel> trusteeList = new ArrayList<>();
                                JSONArray trusteeArray = dataObject.getJSONArray("trustee");
                                for (int i = 0; i < trusteeArray.length(); i++) {
                                    JSONObject trusteeObject = trusteeArray.getJSONObject(i);
                                    TempleOtherDataModel trusteeModel = new TempleOtherDataModel();
                                    // The trustee's display name comes from the
                                    // trustee_information key, and the image from trustee_image.
                                    trusteeModel.setName(trusteeObject.getString("trustee_information"));
                                    trusteeModel.setImage(trusteeObject.getString("trustee_image"));
                                    trusteeList.add(trusteeModel);
                                }

                                List<TempleOtherDataModel> mostViewedList = new ArrayList<>();
                                // Each most-viewed entry supplies id, name and image, all three
                                // required.
                                JSONArray mostViewedArray = dataObject.getJSONArray("most_viewed_user");
                                for (int i = 0; i < mostViewedArray.length(); i++) {
                                    JSONObject mostViewedObject = mostViewedArray.getJSONObject(i);
                                    TempleOtherDataModel mostViewedModel = new TempleOtherDataModel();
                                    mostViewedModel.setId(mostViewedObject.getString("id"));
                                    mostViewedModel.setName(mostViewedObject.getString("name"));
                                    mostViewedModel.setImage(mostViewedObject.getString("image"));
                                    mostViewedList.add(mostViewedModel);
                                }

                                // After this loop exactly the first video is selected: three
                                // entries give true, false, false; an empty array gives no entries
                                // and so none selected.
                                List<VideoUrlItem> urlList = new ArrayList<>();
                                JSONArray videosArray = dataObject.getJSONArray("video_url");
                                for (int i = 0; i < videosArray.length(); i++) {
                                    JSONObject videoObject = videosArray.getJSONObject(i);
                                    VideoUrlItem urlModel = new VideoUrlItem();
                                    urlModel.setId(videoObject.getString("id"));
                                    urlModel.setUrl(videoObject.getString("url"));
                                    urlModel.setUrlType(videoObject.getString("url_type"));
                                    // the first video starts out selected
                                    if (i == 0)
                                        urlModel.setSelect(true);
                                    else
                                        urlModel.setSelect(false);
                                    urlList.add(urlModel);
                                }

                                String title_reminder = "";
                                boolean reminder = false;
                                List<ReminderDataItem> reminderDataItems = new ArrayList<>();
                                // Reminders is a required object even when reminders are off,
                                // because its title is read before the flag is checked.
                                JSONObject remindersObject = dataObject.getJSONObject("Reminders");
                                title_reminder = remindersObject.getString("title");
                                // Only the exact string "1" turns reminders on; for anything else
                                // the data array is never read, so it may be absent without
                                // failing the parse.
                                reminder = remindersObject.getString("is_reminder").equals("1");
                                if (reminder) {
                                    JSONArray remindersArray = remindersObject.getJSONArray("data");
                                    for (int i = 0; i < remindersArray.length(); i++) {
                                        JSONObject reminderObject = remindersArray.getJSONObject(i);
                                        ReminderDataItem item = new ReminderDataItem();
                                        item.setId(reminderObject.getString("id"));
                                        item.setTitle(reminderObject.getString("title"));
                                        item.setContent(reminderObject.getString("content"));
                                        item.setDd(reminderObject.getString("dd"));
                                        item.setMm(reminderObject.getString("mm"));
                                        item.setYy(reminderObject.getString("yy"));
                                        item.setHh(reminderObject.getString("hh"));
                                        item.setMin(reminderObject.getString("min"));
                                        reminderDataItems.add(item);
                                    }
                                    // A reminder flag of "1" with an empty data array is reset to
                                    // false, so the view receives true only together with at least
                                    // one item; for example "1" with [] yields false and an empty
                                    // list.
                                    if (reminderDataItems.size() == 0)
                                        reminder = false;
                                }

                                // Banners need id, name and image; the other five keys are
                                // optional and guarded with has(), so a missing one leaves that
                                // field unset instead of failing the whole parse.
                                List<HomeDataItem> bannerList = new ArrayList<>();
                                JSONArray bannerArray = dataObject.getJSONArray("banners");
                                for (int i = 0; i < bannerArray.length(); i++) {
                                    JSONObject bannerObject = bannerArray.getJSONObject(i);

                                    HomeDataItem item = new HomeDataItem();
                                    item.setId(bannerObject.getString("id"));
                                    item.setName(bannerObject.getString("name"));
                                    item.setImage(bannerObject.getString("image"));
                                    if (bannerObject.has("description"))
                                        item.setDescription(bannerObject.getString("description"));

                                    if (bannerObject.has("onclick"))
                                        item.setOnclick(bannerObject.getString("onclick"));

                                    if (bannerObject.has("reference"))
                                        item.setReference(bannerObject.getString("reference"));

                                    if (bannerObject.has("referencetype"))
                                        item.setReferencetype(bannerObject.getString("referencetype"));

                                    if (bannerObject.has("views_count"))
                                        item.setViewCount(bannerObject.getString("views_count"));
                                    bannerList.add(item);
                                }

                                // Today's aarti entries carry expiry_time and aarti_timeslot but
                                // no aarti_date, unlike the upcoming and booking lists below.
                                List<TransactionHistoryItem> aartiList = new ArrayList<>();
                                JSONArray aartiArray = dataObject.getJSONArray("todays_aarti");
                                for (int i = 0; i < aartiArray.length(); i++) {
                                    JSONObject aartiObject = aartiArray.getJSONObject(i);

                                    TransactionHistoryItem item = new TransactionHistoryItem();
                                    item.setExpiryTime(aartiObject.getString("expiry_time"));
                                    item.setFullname(aartiObject.getString("Fullname"));
                                    item.setProfilePic(aartiObject.getString("ProfilePic"));
                                    item.setIsAarti(aartiObject.getString("IsAarti"));
                                    item.setIsPrasad(aartiObject.getString("IsPrasad"));
                                    item.setIsSringar(aartiObject.getString("IsSringar"));
                                    item.setAartiOnBehalf(aartiObject.getString("aarti_on_behalf"));
                                    item.setAartiTimeslot(aartiObject.getString("aarti_timeslot"));
                                    aartiList.add(item);
                                }

                                // Upcoming entries fill only six fields, including aarti_date, and
                                // leave timeslot, city and message unset.
                                List<TransactionHistoryItem> upcomingList = new ArrayList<>();
                                JSONArray upcomingArray = dataObject.getJSONArray("upcoming");
                                for (int i = 0; i < upcomingArray.length(); i++) {
                                    JSONObject upcomingObject = upcomingArray.getJSONObject(i);
                                    TransactionHistoryItem item = new TransactionHistoryItem();
                                    item.setFullname(upcomingObject.getString("Fullname"));
                                    item.setAartiDate(upcomingObject.getString("aarti_date"));
                                    item.setProfilePic(upcomingObject.getString("ProfilePic"));
                                    item.setIsAarti(upcomingObject.getString("IsAarti"));
                                    item.setIsPrasad(upcomingObject.getString("IsPrasad"));
                                    item.setIsSringar(upcomingObject.getString("IsSringar"));
                                    upcomingList.add(item);
                                }

                                List<TransactionHistoryItem> bookingList = new ArrayList<>();
                                // Booking entries are the fullest of the three
                                // TransactionHistoryItem lists; note the capitalised City key,
                                // which differs from the lower-case city used for the temple
                                // itself.
                                JSONArray bookingArray = dataObject.getJSONArray("my_booking");
                                for (int i = 0; i < bookingArray.length(); i++) {
                                    JSONObject bookingObject = bookingArray.getJSONObject(i);
                                    TransactionHistoryItem item = new TransactionHistoryItem();
                                    item.setFullname(bookingObject.getString("Fullname"));
                                    item.setAartiDate(bookingObject.getString("aarti_date"));
                                    item.setProfilePic(bookingObject.getString("ProfilePic"));
                                    item.setIsAarti(bookingObject.getString("IsAarti"));
                                    item.setIsPrasad(bookingObject.getString("IsPrasad"));
                                    item.setIsSringar(bookingObject.getString("IsSringar"));
                                    item.setCity(bookingObject.getString("City"));
                                    item.setAartiTimeslot(bookingObject.getString("aarti_timeslot"));
                                    item.setMessage(bookingObject.getString("message"));
                                    item.setAartiOnBehalf(bookingObject.getString("aarti_on_behalf"));
                                    bookingList.add(item);
                                }

                                // The sixteen arguments are positional, and several share a type:
                                // four List<TempleOtherDataModel>, three
                                // List<TransactionHistoryItem> and three Strings. Swapping two of
                                // the same type would still compile but would show the wrong data,
                                // so this order must match onSuccess exactly.
                                view.onSuccess(isSpGif, model, commonAudio, message, otherList, galleryList
                                        , trusteeList, mostViewedList, urlList, reminderDataItems, title_reminder
                                        , reminder, bannerList, aartiList, upcomingList, bookingList);

                            } else {
                                view.noData();
                            }
                        } catch (IOException | JSONException io) {
                            // Both a failed body read and a parse error from any section land
                            // here. getLocalizedMessage can return null, so the view may receive a
                            // null message.
                            view.onError(io.getLocalizedMessage());
                            io.printStackTrace();
                        }
                    } else {
                        view.onError("Something went wrong");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Reached when the request could not be completed, for example with no
                    // network; the server never answered, so no success flag exists.
                    view.onError(t.getLocalizedMessage());
                }
            });
        } catch (JSONException e) {
            // Only a JSONException thrown while building the request reaches this catch; parse
            // errors inside the callback are handled in their own try block.
            view.onError(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends isFavourite as a string, so 1 becomes "1" and 0 becomes "0"; the reply carries no
     * data, and success only tells the view to update itself.
     */
    void addRemoveFavouriteApi(String userId, String templeId, int isFavourite) {
        try {
            JSONObject mainJsonObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userID", userId);
            jsonObject.put("templeID", templeId);
            jsonObject.put("isFavourite", String.valueOf(isFavourite));
            mainJsonObject.put("credentials", jsonObject);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("param", String.valueOf(mainJsonObject))
                    .build();
            // Progress is shown after the body is built, so a JSONException while building reaches
            // the catch below without a spinner left on screen; both callbacks hide it first,
            // whatever the outcome.
            view.showProgress();
            Call<ResponseBody> call = apiInterface.addRemoveFavourite(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    view.hideProgress();
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String mainResponse = response.body().string();
                            JSONObject mainObject = new JSONObject(mainResponse);
                            if (mainObject.getInt("success") == 1) {
                                view.onSuccessAddRemoveFavourite();
                            } else {
                                // A server-side refusal shows the server's own message; if that
                                // key is missing, getString throws and the exception text is
                                // toasted instead.
                                view.OnToastShow(mainObject.getString("message"));
                            }
                        } catch (IOException | JSONException io) {
                            // Unlike getDetailApi, this method reports every error as a toast
                            // rather than through onError.
                            view.OnToastShow(io.getLocalizedMessage());
                            io.printStackTrace();
                        }
                    } else {
                        view.OnToastShow("Something went wrong");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.hideProgress();
                    view.OnToastShow(t.getLocalizedMessage());
                }
            });
        } catch (JSONException e) {
            view.OnToastShow(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * The message argument is not sent to the server; it is captured only so it can be handed back
     * on success. The keys here use snake case (user_id), unlike the userID used by the temple
     * calls.
     */
    void shareMessageCount(String userId, final String message, String type, String id) {
        try {
            JSONObject mainJsonObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            jsonObject.put("id", id);
            jsonObject.put("type", type);
            mainJsonObject.put("credentials", jsonObject);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("param", String.valueOf(mainJsonObject))
                    .build();
            view.showProgress();
            Call<ResponseBody> call = apiInterface.shareCount(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    view.hideProgress();
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String mainResponse = response.body().string();
                            JSONObject mainObject = new JSONObject(mainResponse);
                            if (mainObject.getInt("success") == 1) {
                                // The view receives the caller's own message unchanged, and
                                // nothing from the reply body is passed on.
                                view.onSuccessShareCount(message);
                            } else {
                                view.OnToastShow(mainObject.getString("message"));
                            }
                        } catch (IOException | JSONException io) {
                            view.OnToastShow(io.getLocalizedMessage());
                            io.printStackTrace();
                        }
                    } else {
                        view.OnToastShow("Something went wrong");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.hideProgress();
                    view.OnToastShow(t.getLocalizedMessage());
                }
            });
        } catch (JSONException e) {
            view.OnToastShow(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of reviews without a progress indicator, and reports almost every outcome
     * through onSuccessGetReview, including errors as an empty list with 0 pages.
     */
    void getReview(String templeId, final String page) {
        try {
            JSONObject mainObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("templeID", templeId);
            jsonObject.put("page", page);
            mainObject.put("credentials", jsonObject);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("param", String.valueOf(mainObject))
                    .build();
            Call<ResponseBody> call = apiInterface.getReview(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The list is created before any check, so every fallback path hands the view
                    // an empty list rather than null.
                    List<ReviewItem> reviewItems = new ArrayList<>();
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String mainResponse = response.body().string();
                            // This mainObject is the parsed reply; it shadows the request object
                            // of the same name in the enclosing method.
                            JSONObject mainObject = new JSONObject(mainResponse);
                            if (mainObject.getInt("success") == 1) {
                                JSONObject dataObject = mainObject.getJSONObject("data");
                                JSONArray reviewsArray = dataObject.getJSONArray("reviews");
                                // An empty reviews array reports 0 pages without reading
                                // total_page, so that key may be missing when there are no
                                // reviews.
                                if (reviewsArray.length() != 0) {
                                    for (int i = 0; i < reviewsArray.length(); i++) {
                                        JSONObject reviewObject = reviewsArray.getJSONObject(i);
                                        ReviewItem item = new ReviewItem();
                                        item.setDate(reviewObject.getString("date"));
                                        item.setMessage(reviewObject.getString("message"));
                                        item.setName(reviewObject.getString("name"));
                                        reviewItems.add(item);
                                    }
                                    // total_page is read from the top-level reply, not from the
                                    // data object that holds the reviews.
                                    view.onSuccessGetReview(reviewItems, mainObject.getInt("total_page"));
                                } else
                                    view.onSuccessGetReview(reviewItems, 0);
                            } else {
                                view.onSuccessGetReview(reviewItems, 0);
                            }
                        } catch (IOException | JSONException io) {
                            // Because the list lives outside the try block, a parse failure
                            // partway through the loop still passes on the items added so far,
                            // together with 0 pages.
                            view.onSuccessGetReview(reviewItems, 0);
                            io.printStackTrace();
                        }
                    } else {
                        view.onSuccessGetReview(reviewItems, 0);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure is the one outcome that does not call
                    // onSuccessGetReview; the view gets a toast and no list.
                    view.OnToastShow(t.getLocalizedMessage());
                }
            });
        } catch (JSONException e) {
            view.OnToastShow(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Posts a review and, on success, passes the view both the reply's data string and the text
     * the user submitted, so the view can show the new review without reloading.
     */
    void addReview(String userId, String templeId, final String message) {
        try {
            JSONObject mainObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userID", userId);
            jsonObject.put("templeID", templeId);
            jsonObject.put("message", message);
            mainObject.put("credentials", jsonObject);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("param", String.valueOf(mainObject))
                    .build();
            view.showProgress();
            Call<ResponseBody> call = apiInterface.writeReview(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    view.hideProgress();
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String mainResponse = response.body().string();
                            JSONObject mainObject = new JSONObject(mainResponse);
                            if (mainObject.getInt("success") == 1) {
                                // The data value is read as a string; a missing data key throws
                                // and is toasted through the catch below.
                                view.onSuccessAddReview(mainObject.getString("data"), message);
                            } else {
                                view.OnToastShow(mainObject.getString("message"));
                            }
                        } catch (IOException | JSONException io) {
                            view.OnToastShow(io.getLocalizedMessage());
                            io.printStackTrace();
                        }
                    } else {
                        view.OnToastShow("Something went wrong");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.hideProgress();
                    view.OnToastShow(t.getLocalizedMessage());
                }
            });
        } catch (JSONException e) {
            view.OnToastShow(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends the report to the templeStatus endpoint and does nothing with the reply. Success,
     * server refusal and network failure are all silent, and only a request-building error shows a
     * toast.
     */
    void noWorkVideoApi(String userId, String videoId, String reason) {
        try {
            JSONObject mainObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            jsonObject.put("video_id", videoId);
            jsonObject.put("reason", reason);
            mainObject.put("credentials", jsonObject);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("param", String.valueOf(mainObject))
                    .build();
            Call<ResponseBody> call = apiInterface.templeStatus(body);
            call.enqueue(new Callback<ResponseBody>() {
                // Left empty: the reply is not read, so the server's success flag is not checked.
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } catch (JSONException e) {
            view.OnToastShow(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Uses the all-lower-case keys userid and advertisementid, and like the video report it
     * ignores the reply in both callbacks.
     */
    void increaseAdsCountApi(String userId, String advertisementId) {
        try {
            JSONObject mainObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userId);
            jsonObject.put("advertisementid", advertisementId);
            mainObject.put("credentials", jsonObject);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("param", String.valueOf(mainObject))
                    .build();
            Call<ResponseBody> call = apiInterface.increaseAdsCount(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } catch (JSONException e) {
            view.OnToastShow(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Asks for the current viewer count of a video. Every failure path, including a
     * request-building error, calls onLiveCountError with no message and shows no toast.
     */
    void liveCount(String userId, String videoId, String templeId) {
        try {
            JSONObject mainObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userId);
            jsonObject.put("video_id", videoId);
            jsonObject.put("temple_id", templeId);
            mainObject.put("credentials", jsonObject);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("param", String.valueOf(mainObject))
                    .build();
            Call<ResponseBody> call = apiInterface.liveCount(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String mainResponse = response.body().string();
                            JSONObject mainObject = new JSONObject(mainResponse);
                            if (mainObject.getInt("success") == 1) {
                                // The count is read from the key "User online", with a space and a
                                // capital letter, as a string; a missing key throws and ends in
                                // onLiveCountError.
                                view.onLiveCountSuccess(mainObject.getString("User online"));
                            } else {
                                view.onLiveCountError();
                            }
                        } catch (IOException | JSONException io) {
                            view.onLiveCountError();
                            io.printStackTrace();
                        }
                    } else {
                        view.onLiveCountError();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure is treated the same as a server refusal; the view cannot
                    // tell the two apart.
                    view.onLiveCountError();
                }
            });
        } catch (JSONException e) {
            view.onLiveCountError();
            e.printStackTrace();
        }
    }
}
