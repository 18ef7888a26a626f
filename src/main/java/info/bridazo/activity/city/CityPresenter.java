/*
 * Fetches the city list for a user and hands it to a CityView. getCityApi wraps the id in nested
 * JSON and posts it through the Retrofit ApiInterface. The reply is parsed in the callback into
 * CityDataItem objects. Each call ends in one call on the view: onSuccess with the cities, noData,
 * or onError.
 */
package info.bridazo.activity.city;

import info.bridazo.api.ApiClient;
import info.bridazo.api.ApiInterface;
import info.bridazo.model.CityDataItem;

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
 * getCityApi("12") sends param={"credentials":{"userID":"12"}}; an empty list goes to noData.
 */
public class CityPresenter {
    CityView view;

    public CityPresenter(CityView view) {
        this.view = view;
    }

    void getCityApi(String userId) {
        try {
            JSONObject mainJsonObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userID", userId);
            mainJsonObject.put("credentials", jsonObject);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // The JSON goes as the text of one multipart form field named param, not as a JSON
            // request body.
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("param", String.valueOf(mainJsonObject))
                    .build();
            Call<ResponseBody> call = apiInterface.getCity(body);
            // enqueue runs the request asynchronously, so getCityApi returns before any view
            // callback.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            // string() reads the whole body and consumes it, so the body can be
                            // read only this once.
                            JSONObject mainObject = new JSONObject(response.body().string());
                            // Only "success" equal to 1 counts; any other value goes to noData,
                            // not onError, and a missing key throws and ends in onError.
                            if (mainObject.getInt("success") == 1) {
                                List<CityDataItem> list = new ArrayList<>();
                                JSONArray dataArray = mainObject.getJSONArray("data");
                                // Each city needs cityID, name and image. A missing key in any one
                                // of them throws, so no list is delivered at all, only onError.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject cityObject = dataArray.getJSONObject(i);
                                    CityDataItem item = new CityDataItem();
                                    item.setCityID(cityObject.getString("cityID"));
                                    item.setName(cityObject.getString("name"));
                                    item.setImage(cityObject.getString("image"));
                                    list.add(item);
                                }
                                // Success with an empty data array is treated like a failed
                                // "success" flag: noData.
                                if (list.isEmpty()) {
                                    view.noData();
                                } else {
                                    view.onSuccess(list);
                                }
                            } else {
                                view.noData();
                            }
                        } catch (IOException | JSONException io) {
                            view.onError(io.getLocalizedMessage());
                            io.printStackTrace();
                        }
                    } else {
                        // A non-2xx status or an absent body gets this fixed message instead of
                        // the server's text.
                        view.onError("Something went wrong");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures land here; getLocalizedMessage can be null, and the view
                    // receives it as it is.
                    view.onError(t.getLocalizedMessage());
                }
            });
        } catch (JSONException e) {
            // Reachable only from the put calls, before anything is sent.
            view.onError(e.getMessage());
            e.printStackTrace();
        }
    }
}
