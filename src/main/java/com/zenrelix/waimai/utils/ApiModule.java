/*
 * Sends every API call the same way. request turns alternating key and value arguments into a JSON
 * object and posts it, together with the client constants, the current token and the city id, to
 * the path named by api. apiService builds a fresh Retrofit adapter on each call. Its interceptor
 * adds the session cookie once WaiMaiApplication.cookieStore is set, so later requests carry the
 * session that the first answer opened.
 */
package com.zenrelix.waimai.utils;

import com.zenrelix.waimai.model.JHRepo;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The API server's calls: POST {Global.baseUrl}/{api} with the client's form fields and the
 * screen's JSON text as "data".
 */
public class ApiModule {

    public interface ApiService {
        @FormUrlEncoded
        @POST("/{api}")
        void requestNeedData(@Path(value = "api", encode = false) String api, @Field("API") String custom,
                             @Field("CLIENT_OS") String os, @Field("CLIENT_VER") String version,
                             @Field("TOKEN") String token, @Field("CITY_ID") String cityId,
                             @Field("data") String data, Callback<JHRepo> callback);

        @FormUrlEncoded
        @POST("/{api}")
        void requestWxtype(@Path(value = "api", encode = false) String api, @Field("API") String custom,
                           @Field("CLIENT_OS") String os, @Field("CLIENT_VER") String version,
                           @Field("TOKEN") String token, Callback<JHRepo> callback);
    }

    public static ApiService apiService() {
        return new RestAdapter.Builder()
                .setEndpoint(Global.baseUrl)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        if (WaiMaiApplication.cookieStore != null) {
                            request.addHeader("Cookie", WaiMaiApplication.cookieStore);
                        }
                    }
                })
                .build()
                .create(ApiService.class);
    }

    /**
     * Sends api with the client's fields and data built from key, value pairs.
     */
    public static void request(String api, Callback<JHRepo> callback, Object... pairs) {
        JSONObject obj = new JSONObject();
        try {
            // Pairs are read two at a time: ("shop_id", 7) gives {"shop_id":7}. Every key must be
            // a String, because of the cast.
            for (int i = 0; i < pairs.length; i += 2) {
                obj.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService().requestNeedData(api, Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, obj.toString(), callback);
    }
}
