/*
 * Keeps the TV list and the refresh token in Hawk storage under fixed keys. init must run before
 * any other method here, since each goes straight to Hawk.
 */
package com.valvafen.orcatv.storage;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

public class PreferenceStore {

    private static final String TV_LIST_KEY = "M7cmz6zce1mqOvQfTJetG";
    private static final String REFRESH_TOKEN_KEY = "N8xlm2hyu2mGG3137FtfX";

    public static void init(Context context) {

        Hawk.init(context).build();
    }

    public static void setTvList(String tvList) {
        Hawk.put(TV_LIST_KEY, tvList);
    }

    public static String getTvList() {
        return Hawk.get(TV_LIST_KEY);
    }

    public static Boolean hasRefreshToken() {
        // Tests whether the key exists at all, which tells a token that was never saved apart from
        // a stored value.
        return Hawk.contains(REFRESH_TOKEN_KEY);
    }

    public static void setRefreshToken(String refreshToken) {
        Hawk.put(REFRESH_TOKEN_KEY, refreshToken);
    }

    public static String getRefreshToken() {
        return Hawk.get(REFRESH_TOKEN_KEY);
    }

}
