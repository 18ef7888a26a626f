/*
 * Declares the server's endpoints for Retrofit. Each method takes a ready-made request body and
 * returns the raw response body, so callers parse the JSON themselves. The paths are relative and
 * resolve under the base URL that ApiClient sets.
 */
package info.bridazo.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every call posts a multipart form whose field "param" holds {"credentials":{...}}.
 */
public interface ApiInterface {

    @POST("getHomeData")
    Call<ResponseBody> getHomeData(@Body RequestBody body);

    @POST("getLiveTv")
    Call<ResponseBody> getLiveTv(@Body RequestBody body);

    @POST("getNews")
    Call<ResponseBody> getNews(@Body RequestBody body);

    /**
     * In GamesTabTest, the credentials sent here hold userID, cityID, mainCategoryID, categoryID
     * and page, with page counting from 1.
     */
    @POST("getTempleList")
    Call<ResponseBody> getTempleList(@Body RequestBody body);

    @POST("getCity")
    Call<ResponseBody> getCity(@Body RequestBody body);

    @POST("getRadioList")
    Call<ResponseBody> getRadioList(@Body RequestBody body);

    @POST("getTempleDetail")
    Call<ResponseBody> getTempleDetail(@Body RequestBody body);

    /**
     * The credentials carry userID, templeID and isFavourite, which is the new state: "1" to add
     * and "0" to remove.
     */
    @POST("addRemoveFavourite")
    Call<ResponseBody> addRemoveFavourite(@Body RequestBody body);

    @POST("shareCount")
    Call<ResponseBody> shareCount(@Body RequestBody body);

    @POST("getReview")
    Call<ResponseBody> getReview(@Body RequestBody body);

    @POST("writeReview")
    Call<ResponseBody> writeReview(@Body RequestBody body);

    @POST("templeStatus")
    Call<ResponseBody> templeStatus(@Body RequestBody body);

    @POST("increaseAdsCount")
    Call<ResponseBody> increaseAdsCount(@Body RequestBody body);

    @POST("liveCount")
    Call<ResponseBody> liveCount(@Body RequestBody body);
}
