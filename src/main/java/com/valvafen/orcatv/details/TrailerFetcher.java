/*
 * Fetches a title's trailer link with the stored access token and passes the url string to a
 * TrailerListener, or passes an error message when the response is null, empty, or has no url.
 */
package com.valvafen.orcatv.details;

import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.helper.ApiClient;
import com.valvafen.orcatv.helper.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class TrailerFetcher {

    private TrailerListener listener;

    public TrailerFetcher(TrailerListener listener){
        this.listener = listener;
    }

    /**
     * Runs synchronously on the calling thread and ends in one listener call.
     */
    public void fetchTrailer(String mediaType, String item) {
        String url = ApiUrls.getVodTrailerUrl(mediaType, item);
        String token = AppState.INSTANCE.getAccessToken();
        ApiClient http = new ApiClient();
        String jsonData = http.getWithBearer(url, token);
        if (jsonData == null) {
            listener.onTrailerError("No Data");
            return;
        }
        if (jsonData.length() == 0) {
            listener.onTrailerError("JSON is empty");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // url is required; a missing key and invalid JSON both end in "Trailer url not found".
            String trailLink = jsonObject.getString("url");
            listener.onTrailerUrl(trailLink);
        } catch (JSONException e) {
            listener.onTrailerError("Trailer url not found");
        }
    }
}
