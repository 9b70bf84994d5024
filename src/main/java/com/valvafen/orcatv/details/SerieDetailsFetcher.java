/*
 * Fetches a series' seasons and episodes with the stored access token and reports them to a
 * SerieDetailsListener as a SerieDetails holding only seasons. A null or empty response produces
 * an error string instead, and so does JSON that lacks the saisons array or a season number.
 */
package com.valvafen.orcatv.details;

import android.util.Log;

import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.vod.Episode;
import com.valvafen.orcatv.data.vod.Season;
import com.valvafen.orcatv.data.vod.SerieDetails;
import com.valvafen.orcatv.helper.ApiClient;
import com.valvafen.orcatv.helper.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerieDetailsFetcher {

    private SerieDetailsListener listener;

    public SerieDetailsFetcher(SerieDetailsListener listener) {
        this.listener = listener;
    }

    public void fetchSerieDetails(String mediaType, String item) {
        String url = ApiUrls.getVodInfoUrl(mediaType, item);
        Log.d("SerieDetails", "getSerieDetails: " + url);
        String token = AppState.INSTANCE.getAccessToken();
        ApiClient http = new ApiClient();
        String jsonData = http.getWithBearer(url, token);
        if (jsonData == null) {
            listener.onSerieDetailsError("No Data");
            return;
        }
        if (jsonData.length() == 0) {
            listener.onSerieDetailsError("JSON is empty");
            return;
        }
        try {

            JSONObject jsonObject = new JSONObject(jsonData);
            // saisons is required; without it the whole request ends in "Can not parse data".
            JSONArray jsonSeasonsArray = jsonObject.getJSONArray("saisons");
            List<Season> seasons = new ArrayList<>();
            for (int i = 0; i < jsonSeasonsArray.length(); i++) {
                JSONObject object = jsonSeasonsArray.getJSONObject(i);
                // Each season needs a season value; a season missing it fails the whole result,
                // not just that season.
                String seasonNumber = object.getString("season");
                List<Episode> episodes = new ArrayList<>();
                // A season without an episodes key is never added to seasons, while an empty
                // episodes array still yields a season with no episodes.
                if (object.has("episodes")) {
                    JSONArray episodesArray = object.getJSONArray("episodes");
                    for (int j = 0; j < episodesArray.length(); j++) {
                        // Per-episode try: absent fields become null, and an entry that throws,
                        // such as one that is not a JSON object, is skipped without affecting the
                        // rest of the season.
                        try {
                            JSONObject episodesObject = episodesArray.getJSONObject(j);
                            String episodeNumber = episodesObject.has("episode") ? episodesObject.getString("episode") : null;
                            String episodeName = episodesObject.has("name") ? episodesObject.getString("name") : null;
                            String episodeDescription = episodesObject.has("description") ? episodesObject.getString("description") : null;
                            String episodeUrl = episodesObject.has("url") ? episodesObject.getString("url") : null;
                            Episode episode = new Episode(episodeNumber, episodeName, episodeDescription, episodeUrl);
                            episodes.add(episode);
                        } catch (JSONException e) {
                            // Suppress exception
                        }

                    }
                    // Seasons keep the order of the saisons array, and episodes keep the order of
                    // their array; nothing is sorted.
                    Season season = new Season(seasonNumber, episodes);
                    seasons.add(season);
                }
            }
            SerieDetails serieDetails = new SerieDetails();
            serieDetails.setSeasons(seasons);
            listener.onSerieDetails(serieDetails);
        } catch (JSONException e) {
            listener.onSerieDetailsError("Can not parse data");
        }
    }
}
