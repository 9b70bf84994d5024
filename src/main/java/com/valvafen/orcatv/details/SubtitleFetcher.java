/*
 * Fetches a title's subtitle list with the stored access token, sorts it by language and reports
 * it to a SubtitleListener as a SubtitleList. The response must be a top-level JSON array.
 * Anything else, or an element that is not an object, is reported as "Subtitles not Found".
 */
package com.valvafen.orcatv.details;

import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.vod.Subtitle;
import com.valvafen.orcatv.data.vod.SubtitleList;
import com.valvafen.orcatv.helper.ApiClient;
import com.valvafen.orcatv.helper.ApiUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubtitleFetcher {

    private SubtitleListener listener;

    public SubtitleFetcher(SubtitleListener listener) {
        this.listener = listener;
    }

    public void fetchSubtitles(String mediaType, String item) {
        String url = ApiUrls.getVodSubtitleUrl(mediaType, item);
        String token = AppState.INSTANCE.getAccessToken();
        ApiClient http = new ApiClient();
        String jsonData = http.getWithBearer(url, token);
        if (jsonData == null) {
            listener.onSubtitlesError("No Data");
            return;
        }
        if (jsonData.length() == 0) {
            listener.onSubtitlesError("JSON is empty");
            return;
        }

        try {

            // Unlike the other fetchers here, this one parses a JSONArray, so a response shaped as
            // an object fails at this point.
            JSONArray jsonArray = new JSONArray(jsonData);
            List<Subtitle> subtitleList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Both keys are optional and become null, so a Subtitle may have no language, no
                // link, or neither.
                String lang = object.has("language") ? object.getString("language") : null;
                String link = object.has("url") ? object.getString("url") : null;
                Subtitle subtitle = new Subtitle(lang, link);
                subtitleList.add(subtitle);
            }
            // An empty array skips sorting and still succeeds with an empty SubtitleList, not an
            // error.
            if (!subtitleList.isEmpty()) {
                // Sorting uses case-sensitive String.compareTo, so "English" sorts before
                // "french". Subtitles without a language go last.
                Collections.sort(subtitleList, new Comparator<Subtitle>() {
                    @Override
                    public int compare(Subtitle o1, Subtitle o2) {
                        return compareSubtitles(o1, o2);
                    }

                    public int compareSubtitles(Subtitle m1, Subtitle m2) {
                        if (m1.getLanguage() == null || m2.getLanguage() == null) {
                            // Worked cases: both null gives 1 - 1 = 0; only m1 null gives 1 - 0 =
                            // 1, so m1 goes after m2; only m2 null gives 0 - 1 = -1.
                            return (m1.getLanguage() == null ? 1 : 0) - (m2.getLanguage() == null ? 1 : 0);
                        }
                        return m1.getLanguage().compareTo(m2.getLanguage());
                    }
                });
            }
            SubtitleList result = new SubtitleList(subtitleList);
            listener.onSubtitles(result);
        } catch (JSONException e) {
            listener.onSubtitlesError("Subtitles not Found");
        }
    }
}
