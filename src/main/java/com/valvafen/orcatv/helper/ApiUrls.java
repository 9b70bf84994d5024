/*
 * Builds every endpoint URL for the service by joining a path and query text onto one base
 * address. Only the timeshift builder ignores that address.
 */
package com.valvafen.orcatv.helper;

import java.util.Map;

public class ApiUrls {

    /**
     * The API's address: the system property orcatv.api.url, read on each call, or the service's.
     */
    private static String baseUrl() {
        return System.getProperty("orcatv.api.url", "https://api.service.example/api/v3.0/prolegacy/");
    }


    public static String getCheckMacAddrUrl() {
        return baseUrl() + "checkMacAddr";
    }

    public static String getCheckActiveCodeUrl() {
        return baseUrl() + "checkActiveCode";
    }

    public static String getLiveTvUrl() {
        return baseUrl() + "liveTv";
    }

    public static String getVodUrl() {
        return baseUrl() + "vod";
    }


    /**
     * Example: vodType "movies", page 2 and filters {genre=drama} give base +
     * "vod/movies?page=2&genre=drama". Keys and values are appended as given, in the map's
     * iteration order. An empty map leaves only the page parameter, and a null map throws
     * NullPointerException.
     */
    public static String getVodListUrl(String vodType, int page, Map<String, String> filters) {

        String url = baseUrl() + "vod/" + vodType + "?page=" + page;

        if (filters.size() != 0)
            for (Map.Entry<String, String> entry : filters.entrySet()) {
                url += "&" + entry.getKey() + "=" + entry.getValue();
            }

        return url;
    }

    public static String getVodInfoUrl(String vodtype, String id) {
        return baseUrl() + "vod/" + vodtype + "/info?id=" + id;
    }

    public static String getVodTrailerUrl(String vodtype, String id) {
        return baseUrl() + "vod/" + vodtype + "/trailler?ytbid=" + id;
    }

    public static String getVodSubtitleUrl(String vodtype, String id) {
        return baseUrl() + "vod/" + vodtype + "/sub?id=" + id;
    }

    public static String getVodSearchUrl(String vodType, int page, String searchTerm) {
        // The search term is joined in unchanged after the page parameter, in the same form
        // getVodListUrl produces.
        return baseUrl() + "vod/" + vodType + "?page=" + page + "&keyword=" + searchTerm;
    }

    public static String getLiveEpgUrl() {
        return baseUrl() + "live/epg";
    }

    public static String getRefreshTokenUrl() {
        return baseUrl() + "refreshToken";
    }

    public static String getCheckUpdateUrl() {
        return baseUrl() + "checkupdate";
    }

    /**
     * Unlike the other builders, this one ignores baseUrl and the orcatv.api.url property. It uses
     * a fixed streaming host and puts the credentials directly into the query string.
     */
    public static String getTimeshiftUrl(String username, String password, int mediaid, String start, int duration) {
        return "http://stream.host.example:25461/streaming/timeshift.php?username=" + username + "&password=" + password + "&stream=" + mediaid + "&start=" + start + "&duration=" + duration;
    }

}
