/*
 * Sends HTTP requests with OkHttp and returns response bodies as strings. When the service reports
 * the session as unauthenticated, it refreshes the stored tokens and resends. Every public method
 * builds its request, lazily creates the one shared OkHttpClient, and runs the call synchronously
 * on the calling thread. It then hands the body text to refreshTokenIfUnauthenticated. When that
 * method has put new tokens into AppState, the caller reissues its request by calling itself, and
 * the repeat passes through the same check. IOExceptions are printed and become a null body or
 * false instead of propagating.
 */
package com.valvafen.orcatv.helper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.valvafen.orcatv.data.AppState;

public class ApiClient {

    /**
     * Shared content type for every body this class sends, including the empty bearer body and the
     * refresh-token request.
     */
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created by whichever method runs first and then reused by every later call, including the
     * refresh request.
     */
    private OkHttpClient httpClient;

    /**
     * Posts a raw JSON string with no Authorization header and returns the body text, the retry's
     * body after a refresh, or null on IOException.
     */
    public String postJson(String url, String json)  {

        RequestBody body = RequestBody.create(jsonMediaType, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        String response = null;
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }

        try {
            // Only the body text is inspected; the HTTP status code affects neither the returned
            // value nor the token check.
            response = httpClient.newCall(request).execute().body().string();
            if (refreshTokenIfUnauthenticated(response)) {
                // The retry reuses the same arguments, since this request carries no token of its
                // own.
                return postJson(url, json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * The token argument is used only for the first attempt; after a refresh the retry reads the
     * new token from AppState.
     */
    public String postJsonWithBearer(String url, String accessToken)  {

        RequestBody emptyBody = RequestBody.create(jsonMediaType, "");
        Request request = new Request.Builder()
                .url(url)
                .post(emptyBody)
                .addHeader("Authorization", "Bearer " + accessToken)
                .addHeader("Accept", "application/json")
                .build();

        String response = null;

        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }

        try {
            response = httpClient.newCall(request).execute().body().string();
            if (refreshTokenIfUnauthenticated(response)) {
                return postJsonWithBearer(url, AppState.INSTANCE.getAccessToken());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Sends {"channel_id": channelId, "channel_name": channelTitle}. A JSONException while filling
     * the object is only printed, and the request still goes out.
     */
    public String postChannel(String url, String channelId, String channelTitle) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("channel_id", channelId);
            jsonObject.put("channel_name", channelTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(jsonMediaType, jsonObject.toString());
        // The token is read from AppState here instead of being taken as an argument, so the
        // recursive retry automatically carries the refreshed token.
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Authorization", "Bearer " + AppState.INSTANCE.getAccessToken())
                .addHeader("Accept", "application/json")
                .build();

        String response = null;
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }

        try {
            response = httpClient.newCall(request).execute().body().string();
            if (refreshTokenIfUnauthenticated(response)) {
                return postChannel(url, channelId, channelTitle);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Performs a GET and reports whether the status is 2xx. Only an IOException yields false; a
     * body that triggers a refresh reruns the whole check and returns its result.
     */
    public boolean isReachable(String url)  {

        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response;
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }

        try {
            response = httpClient.newCall(request).execute();
            // The body is read even though only the status is returned, because the token check
            // needs the text.
            String responseStr = response.body().string();

            if (refreshTokenIfUnauthenticated(responseStr)) {
                return isReachable(url);
            }

        } catch (IOException e) {
            e.printStackTrace();

            return false;
        }

        return response.isSuccessful();
    }

    /**
     * Plain GET without authorization; returns the body text, the retry's result after a refresh,
     * or null on IOException.
     */
    public String get(String url) {

        Response response;
        Request request = new Request.Builder()
                .url(url)
                .build();
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }

        try {

            response = httpClient.newCall(request).execute();
            String responseData = response.body().string();

            if (refreshTokenIfUnauthenticated(responseData)) {
                return get(url);
            }

            return responseData;

        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Like get but authorized; after a refresh the retry uses the token now in AppState, not the
     * argument.
     */
    public String getWithBearer(String url, String accessToken) {

        Response response;
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + accessToken)
                .addHeader("Accept", "application/json")
                .build();
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }

        try {

            response = httpClient.newCall(request).execute();
            String responseData = response.body().string();

            if (refreshTokenIfUnauthenticated(responseData)) {
                return getWithBearer(url, AppState.INSTANCE.getAccessToken());
            }

            return responseData;

        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Returns true only after new tokens are stored, which tells the caller to resend. Example:
     * the body {"error":"Unauthenticated."} causes a POST of {"refresh_token": stored token} to
     * the refresh URL, and that reply's access_token and refresh_token replace both values in
     * AppState. Bodies that are not a JSON object or lack that exact error text return false. So
     * does a refresh reply missing either field, which lands in the JSONException handler before
     * either token is changed.
     */
    private boolean refreshTokenIfUnauthenticated(String response) {

        JSONObject jsonObject;

        try {

            jsonObject = new JSONObject(response);

            // refresh api keys if the old one has expired
            if (jsonObject.has("error") && jsonObject.getString("error").equals("Unauthenticated.")) {

                JSONObject jsonTokenObject = new JSONObject();
                jsonTokenObject.put("refresh_token", AppState.INSTANCE.getRefreshToken());
                Response refreshResponse;

                RequestBody body = RequestBody.create(jsonMediaType, jsonTokenObject.toString());
                Request request = new Request.Builder()
                        .url(ApiUrls.getRefreshTokenUrl())
                        .post(body)
                        .addHeader("Accept", "application/json")
                        .build();

                String apiResponse;

                if (httpClient == null) {
                    httpClient = new OkHttpClient();
                }

                try {

                    // The refresh call's status is not checked; its body alone decides the
                    // outcome. An IOException returns false, so the caller keeps the
                    // unauthenticated body.
                    refreshResponse = httpClient.newCall(request).execute();
                    apiResponse = refreshResponse.body().string();

                } catch (IOException e) {
                    e.printStackTrace();

                    return false;
                }

                JSONObject apiJsonObject = new JSONObject(apiResponse);

                String accessToken = apiJsonObject.getString("access_token");
                String refreshToken = apiJsonObject.getString("refresh_token");

                AppState.INSTANCE.setAccessToken(accessToken);
                AppState.INSTANCE.setRefreshToken(refreshToken);

                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
