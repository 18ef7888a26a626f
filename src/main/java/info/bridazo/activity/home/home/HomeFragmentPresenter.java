/*
 * Serves three feed requests, home, live TV and news, which differ only in endpoint and, for news,
 * an extra categoryID. All three go through callFeed, which parses rows of items with optional ads
 * and an optional user. Two counter requests sit beside them: shareMessageCount, which shows
 * progress and reports back, and increaseAdsCountApi, which ignores its answer. Every request
 * builds its credentials object first and wraps it with body, so a JSONException can only arise
 * before anything is sent.
 */
package info.bridazo.activity.home.home;

import info.bridazo.api.ApiClient;
import info.bridazo.api.ApiInterface;
import info.bridazo.model.AdsItem;
import info.bridazo.model.HomeDataItem;
import info.bridazo.model.HomeMainDataItem;
import info.bridazo.model.UserDataItem;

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
 * Presenter of the home, live TV and news feeds. Each request is sent as the multipart form field
 * "param" holding {"credentials": {...}}, and each answer goes back through the view.
 */
public class HomeFragmentPresenter {
    HomeFragmentView view;

    public HomeFragmentPresenter(HomeFragmentView view) {
        this.view = view;
    }

    /**
     * The page string is sent as is and is also kept by callFeed, which parses it back into the
     * page number given to getDataSuccess.
     */
    public void callHomeApi(String userId, String page) {
        try {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // getHomeData is the only difference from callLiveTvApi, which uses getLiveTv.
            callFeed(apiInterface.getHomeData(body(feedCredentials(userId, page))), page);
        } catch (JSONException e) {
            view.onError(e.getMessage());
        }
    }

    public void callLiveTvApi(String userId, String page) {
        try {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            callFeed(apiInterface.getLiveTv(body(feedCredentials(userId, page))), page);
        } catch (JSONException e) {
            view.onError(e.getMessage());
        }
    }

    /**
     * Starts from the same userID and page credentials and adds categoryID, so news pages differ
     * from the other feeds only in that key and the endpoint.
     */
    public void callNewsApi(String userId, String page, String categoryId) {
        try {
            JSONObject credentials = feedCredentials(userId, page);
            credentials.put("categoryID", categoryId);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            callFeed(apiInterface.getNews(body(credentials)), page);
        } catch (JSONException e) {
            view.onError(e.getMessage());
        }
    }

    /**
     * Shared by the three feeds; the counter requests build their own objects because their keys
     * differ, such as user_id and userid.
     */
    private JSONObject feedCredentials(String userId, String page) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userID", userId);
        jsonObject.put("page", page);
        return jsonObject;
    }

    /**
     * String.valueOf turns the wrapper into its JSON text, which is what the form field carries.
     */
    private MultipartBody body(JSONObject credentials) throws JSONException {
        JSONObject mainJsonObject = new JSONObject();
        mainJsonObject.put("credentials", credentials);
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("param", String.valueOf(mainJsonObject))
                .build();
    }

    /**
     * An answer with success 1 and rows goes to getDataSuccess; success other than 1, or no rows,
     * to noData; a failed, unreadable or malformed answer to onError.
     */
    private void callFeed(Call<ResponseBody> call, final String page) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject mainObject = new JSONObject(response.body().string());
                        if (mainObject.getInt("success") == 1) {
                            JSONObject dataObject = mainObject.getJSONObject("data");
                            List<HomeMainDataItem> rows = new ArrayList<>();
                            // All three feeds read their rows from data.home, so live TV and news
                            // answers must have the same shape as home.
                            JSONArray rowArray = dataObject.getJSONArray("home");
                            for (int i = 0; i < rowArray.length(); i++) {
                                rows.add(parseRow(rowArray.getJSONObject(i)));
                            }
                            // user stays null when data has no user object, and getDataSuccess
                            // receives that null; each of its fields also falls back to null.
                            UserDataItem user = null;
                            if (dataObject.has("user")) {
                                JSONObject userObject = dataObject.getJSONObject("user");
                                user = new UserDataItem();
                                user.setName(userObject.optString("name", null));
                                user.setImage(userObject.optString("image", null));
                                user.setUserKey(userObject.optString("user_key", null));
                            }
                            // Empty rows go to noData even when a user object came with them.
                            if (rows.isEmpty()) {
                                view.noData();
                            } else {
                                // page must be a decimal string such as "3", which reaches the
                                // view as 3; total_page comes from the top level.
                                view.getDataSuccess(Integer.parseInt(page), rows, mainObject.getInt("total_page"), user);
                            }
                        } else {
                            view.noData();
                        }
                    } catch (IOException | JSONException io) {
                        // A malformed row or item anywhere in the answer lands here, so no partial
                        // feed is shown.
                        view.onError(io.getLocalizedMessage());
                        io.printStackTrace();
                    }
                } else {
                    view.onError("Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Five row keys and the data array are required. getString or getJSONArray throws on a missing
     * one, and callFeed then reports the whole feed as an error.
     */
    private HomeMainDataItem parseRow(JSONObject rowObject) throws JSONException {
        HomeMainDataItem row = new HomeMainDataItem();
        row.setTitle(rowObject.getString("title"));
        row.setView(rowObject.getString("view"));
        row.setOnclick(rowObject.getString("onclick"));
        row.setReference(rowObject.getString("reference"));
        row.setReferenceType(rowObject.getString("reference_type"));
        // Rows and items both take an optional ads object through parseAds.
        row.setAds(parseAds(rowObject));
        List<HomeDataItem> items = new ArrayList<>();
        JSONArray itemArray = rowObject.getJSONArray("data");
        for (int i = 0; i < itemArray.length(); i++) {
            JSONObject itemObject = itemArray.getJSONObject(i);
            HomeDataItem item = new HomeDataItem();
            // These four keys are required on every item; note that items use referencetype while
            // rows use reference_type.
            item.setId(itemObject.getString("id"));
            item.setOnclick(itemObject.getString("onclick"));
            item.setReference(itemObject.getString("reference"));
            item.setReferencetype(itemObject.getString("referencetype"));
            // The adapters hide what an item does not have, so these may be missing.
            item.setName(itemObject.optString("name", null));
            item.setTitle(itemObject.optString("title", null));
            item.setImage(itemObject.optString("image", null));
            item.setDescription(itemObject.optString("description", null));
            item.setMessage(itemObject.optString("message", null));
            item.setViewCount(itemObject.optString("views_count", null));
            item.setLive(itemObject.optString("live", null));
            item.setChannel(itemObject.optString("channel", null));
            item.setPostDate(itemObject.optString("post_date", null));
            item.setAds(parseAds(itemObject));
            items.add(item);
        }
        row.setHomeData(items);
        return row;
    }

    /**
     * optJSONObject gives null when ads is absent or not an object, and that null is stored. An
     * ads object must have id, while image and view_count may be missing.
     */
    private AdsItem parseAds(JSONObject object) throws JSONException {
        JSONObject adsObject = object.optJSONObject("ads");
        if (adsObject == null) {
            return null;
        }
        AdsItem ads = new AdsItem();
        ads.setId(adsObject.getString("id"));
        ads.setImage(adsObject.optString("image", null));
        ads.setView_count(adsObject.optString("view_count", null));
        return ads;
    }

    /**
     * The text is not sent: it is handed back with the target to onSuccessShareCount once the
     * share is counted.
     */
    public void shareMessageCount(String userId, final String message, String type, String id, final String target) {
        // Uses the key user_id, not the feeds' userID, beside the id and type of the shared item.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", userId);
            jsonObject.put("id", id);
            jsonObject.put("type", type);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            MultipartBody body = body(jsonObject);
            // Shown only after the body is built and hidden first in both callbacks, so every
            // outcome that showed the dialog also closes it.
            view.showProgress();
            Call<ResponseBody> call = apiInterface.shareCount(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    view.hideProgress();
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            JSONObject mainObject = new JSONObject(response.body().string());
                            if (mainObject.getInt("success") == 1) {
                                // Only a success of 1 hands message and target back; any other
                                // value shows the server's message as a toast.
                                view.onSuccessShareCount(message, target);
                            } else {
                                view.onToastShow(mainObject.getString("message"));
                            }
                        } catch (IOException | JSONException io) {
                            view.onToastShow(io.getLocalizedMessage());
                            io.printStackTrace();
                        }
                    } else {
                        view.onToastShow("Something went wrong");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.hideProgress();
                    view.onToastShow(t.getLocalizedMessage());
                }
            });
        } catch (JSONException e) {
            view.onToastShow(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget ad view counter.
     */
    public void increaseAdsCountApi(String userId, String advertisementId) {
        // Keys here are the lower-case userid and advertisementid, and no progress is shown.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userId);
            jsonObject.put("advertisementid", advertisementId);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // Both callbacks are empty, so neither the answer nor a network failure reaches the
            // view; only a JSON build error below does, as a toast.
            apiInterface.increaseAdsCount(body(jsonObject)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } catch (JSONException e) {
            view.onToastShow(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
