/*
 * Builds a JSON credentials request, posts it as the single multipart form field "param", and
 * turns the asynchronous answer into RadioDataItem objects for the RadioView. The view hears back
 * only through onSuccess or noData, and both are called from Retrofit's callback rather than from
 * getRadioListApi itself, which returns as soon as the call is queued.
 */
package info.bridazo.activity.radio;

import info.bridazo.api.ApiClient;
import info.bridazo.api.ApiInterface;
import info.bridazo.model.RadioDataItem;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the radio stations. An empty list, a failed answer or a failed call all end in noData.
 */
public class RadioPresenter {
    RadioView view;

    public RadioPresenter(RadioView view) {
        this.view = view;
    }

    /**
     * Sends {"credentials":{"userID":userId}} as the form field "param"; for a userId of "42" the
     * part holds {"credentials":{"userID":"42"}}.
     */
    public void getRadioListApi(String userId) {
        try {
            JSONObject mainJsonObject = new JSONObject();
            mainJsonObject.put("credentials", new JSONObject().put("userID", userId));
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("param", String.valueOf(mainJsonObject))
                    .build();
            // enqueue runs the request asynchronously; on Android, Retrofit delivers onResponse
            // and onFailure on the main thread, so the view can be touched directly.
            apiInterface.getRadioList(body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The list starts empty, so an unsuccessful status, a null body or a parse
                    // error all fall through to the noData branch below.
                    ArrayList<RadioDataItem> list = new ArrayList<>();
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            JSONObject mainObject = new JSONObject(response.body().string());
                            // A "success" other than 1 is treated as an empty array; a missing
                            // "success" key throws JSONException and is caught below.
                            JSONArray dataArray = mainObject.getInt("success") == 1 ? mainObject.getJSONArray("data") : new JSONArray();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject object = dataArray.getJSONObject(i);
                                // All four keys are required; a missing one throws and stops the
                                // loop, but stations already added stay, so if the third of five
                                // lacks "url" the view still gets two stations.
                                list.add(new RadioDataItem(object.getString("name"), object.getString("category"),
                                        object.getString("image"), object.getString("url")));
                            }
                        } catch (IOException | JSONException io) {
                            io.printStackTrace();
                        }
                    }
                    if (list.isEmpty()) {
                        view.noData();
                    } else {
                        view.onSuccess(list);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.noData();
                }
            });
        } catch (JSONException e) {
            // A JSONException while building the request means the call is never sent.
            view.noData();
            e.printStackTrace();
        }
    }
}
