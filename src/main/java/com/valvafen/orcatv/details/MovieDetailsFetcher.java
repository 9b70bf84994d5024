/*
 * Fetches one VOD item's details with the stored access token and reports the outcome to a
 * MovieDetailsListener. A null or empty response, or unparseable JSON, each produce an error
 * string. Otherwise every field is read as optional and passed along in a MovieDetails.
 */
package com.valvafen.orcatv.details;

import android.util.Log;

import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.vod.MovieDetails;
import com.valvafen.orcatv.helper.ApiClient;
import com.valvafen.orcatv.helper.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailsFetcher {

    private MovieDetailsListener listener;

    public MovieDetailsFetcher(MovieDetailsListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the request on the calling thread and reports through one listener call, either
     * onMovieDetails or onMovieDetailsError.
     */
    public void fetchMovieDetails(String mediaType, String item) {
        String url = ApiUrls.getVodInfoUrl(mediaType, item);
        String token = AppState.INSTANCE.getAccessToken();
        ApiClient http = new ApiClient();
        String jsonData = http.getWithBearer(url, token);
        if (jsonData == null) {
            listener.onMovieDetailsError("No Data");
            return;
        }

        if (jsonData.length() == 0) {
            listener.onMovieDetailsError("JSON is empty");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // Each absent key becomes null instead of failing the whole parse, so MovieDetails
            // receives null for any field the server leaves out.
            String description = jsonObject.has("description") ? jsonObject.getString("description") : null;
            String rating = jsonObject.has("rating") ? jsonObject.getString("rating") : null;
            String runtime = jsonObject.has("runtime") ? jsonObject.getString("runtime") : null;
            String trailler = jsonObject.has("trailler") ? jsonObject.getString("trailler") : null;
            String year = jsonObject.has("year") ? jsonObject.getString("year") : null;
            String background_image = jsonObject.has("background_image") ? jsonObject.getString("background_image") : null;

            String image = jsonObject.has("image") ? jsonObject.getString("image") : null;

            String videoUrl = jsonObject.has("url") ? jsonObject.getString("url") : null;

            // String.valueOf keeps the log call working when the url key is absent and videoUrl is
            // null.
            Log.d("url", String.valueOf(videoUrl));


            // An absent category key leaves an empty list rather than null; each array element is
            // read as a string.
            List<String> categories = new ArrayList<>();
            if (jsonObject.has("category")) {
                JSONArray categoryArray = jsonObject.getJSONArray("category");
                for (int i = 0; i < categoryArray.length(); i++) {
                    categories.add(categoryArray.getString(i));
                }
            }

            MovieDetails movieDetails = new MovieDetails(description, rating, runtime, trailler, year, background_image, image, videoUrl);
            movieDetails.setCategories(categories);
            listener.onMovieDetails(movieDetails);

        } catch (JSONException e) {
            // Any JSONException, including one caused by a category value that is not an array, is
            // reported with this one generic message.
            listener.onMovieDetailsError("Can not parse data");
        }
    }
}
