/*
 * Sends the temple list and favourite requests as the multipart form field "param" holding
 * {"credentials": {...}}, enqueues them through Retrofit and parses the JSON answer by hand.
 * Results go to the DefaultListView given at construction: a list page as onSuccess, noData or
 * onError, and a favourite change as onSuccessAddRemoveFavourite or a toast. Only the favourite
 * request wraps its call in showProgress and hideProgress.
 */
package info.bridazo.activity.default_list;

import info.bridazo.api.ApiClient;
import info.bridazo.api.ApiInterface;
import info.bridazo.model.TemplesItem;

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
 * Presenter of a paged temple list, chosen by city or by category, and of its favourite toggle.
 */
public class DefaultListPresenter {
    DefaultListView view;

    public DefaultListPresenter(DefaultListView view) {
        this.view = view;
    }

    /**
     * Every argument is sent as a string, page included, such as "2". Nothing is read back until
     * the callback, so the method returns at once.
     */
    public void getListApi(String userId, String cityId, String mainCategoryId, String categoryId, String page) {
        try {
            JSONObject mainJsonObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userID", userId);
            jsonObject.put("cityID", cityId);
            jsonObject.put("mainCategoryID", mainCategoryId);
            jsonObject.put("categoryID", categoryId);
            jsonObject.put("page", page);
            mainJsonObject.put("credentials", jsonObject);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("param", String.valueOf(mainJsonObject))
                    .build();
            Call<ResponseBody> call = apiInterface.getTempleList(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Anything but a 2xx answer with a body gets the fixed message, not one from
                    // the server.
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            JSONObject mainObject = new JSONObject(response.body().string());
                            // A missing or non-numeric success throws JSONException and ends in
                            // onError; a numeric value other than 1 is treated as no data.
                            if (mainObject.getInt("success") == 1) {
                                JSONObject dataObject = mainObject.getJSONObject("data");
                                List<TemplesItem> templesList = new ArrayList<>();
                                JSONArray templeArray = dataObject.getJSONArray("temples");
                                // Each temple must carry all ten keys read below. getString throws
                                // on a missing one, so a single incomplete temple turns the whole
                                // page into onError.
                                for (int i = 0; i < templeArray.length(); i++) {
                                    JSONObject templeObject = templeArray.getJSONObject(i);
                                    TemplesItem item = new TemplesItem();
                                    item.setTempleID(templeObject.getString("templeID"));
                                    item.setMainCategoryID(templeObject.getString("mainCategoryID"));
                                    item.setCategoryID(templeObject.getString("categoryID"));
                                    item.setCategory(templeObject.getString("category"));
                                    item.setName(templeObject.getString("name"));
                                    item.setTitle(templeObject.getString("title"));
                                    item.setImage(templeObject.getString("image"));
                                    item.setTimings(templeObject.getString("timings"));
                                    item.setViews(templeObject.getString("views"));
                                    item.setFavourite(templeObject.getString("favourite"));
                                    templesList.add(item);
                                }
                                // An empty temples array goes to noData, whatever page was asked
                                // for.
                                if (templesList.isEmpty()) {
                                    view.noData();
                                } else {
                                    // The two user lists and the home list are passed empty, with
                                    // homeDataItems false. total_page is read from the top level
                                    // and view_type from data.
                                    view.onSuccess(new ArrayList<>(), new ArrayList<>(), templesList, new ArrayList<>(),
                                            mainObject.getInt("total_page"), dataObject.getString("view_type"), false);
                                }
                            } else {
                                view.noData();
                            }
                        } catch (IOException | JSONException io) {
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
        } catch (JSONException e) {
            view.onError(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * isFavourite 1 adds the temple to the user's favourites, 0 removes it; the position is handed
     * back so that the view flips that row.
     */
    public void addRemoveFavouriteApi(String userId, String templeId, int isFavourite, final int position) {
        // Sends isFavourite as the string "1" or "0". Unlike the list request, every failure here
        // is reported through onToastShow, not onError.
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
            // The dialog is shown only after the body is built, so a JSONException above never
            // leaves it open.
            view.showProgress();
            Call<ResponseBody> call = apiInterface.addRemoveFavourite(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Hidden first in both callbacks, before any branch, so every outcome closes
                    // the dialog.
                    view.hideProgress();
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            JSONObject mainObject = new JSONObject(response.body().string());
                            if (mainObject.getInt("success") == 1) {
                                // Only this branch returns the position; on any other outcome the
                                // row keeps its old favourite value.
                                view.onSuccessAddRemoveFavourite(position);
                            } else {
                                // A success other than 1 shows the server's message. If that key
                                // is missing, getString throws and the catch below toasts the
                                // exception instead.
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
}
