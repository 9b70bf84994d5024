package com.valvafen.orcatv.storage;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

public class PreferenceStore {

    private static final String ACCESS_TOKEN_KEY = "M7cmz6zce1mqOvQfTJetG";
    private static final String REFRESH_TOKEN_KEY = "N8xlm2hyu2mGG3137FtfX";

    public static void init(Context context) {

        Hawk.init(context).build();
    }

    public static void setAccessToken(String accessToken) {
        Hawk.put(ACCESS_TOKEN_KEY, accessToken);
    }

    public static String getAccessToken() {
        return Hawk.get(ACCESS_TOKEN_KEY);
    }

    public static Boolean hasRefreshToken() {
        return Hawk.contains(REFRESH_TOKEN_KEY);
    }

    public static void setRefreshToken(String refreshToken) {
        Hawk.put(REFRESH_TOKEN_KEY, refreshToken);
    }

    public static String getRefreshToken() {
        return Hawk.get(REFRESH_TOKEN_KEY);
    }

}
