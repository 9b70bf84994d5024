/*
 * Loads one page of VOD listings from the API and hands it to a PagedListListener as a MediaPage.
 * fetchPage requests a browse route with genre filters and the stored access token, while
 * fetchPageByQuery requests search results without a token. Both read current_page and a data
 * array and turn each entry into a MediaItem. An entry is marked as a movie when it has id and as
 * a series when it has id_serie. Any entry that fails to parse is dropped instead of failing the
 * page.
 */
package com.valvafen.orcatv.details;

import android.util.Log;

import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.vod.MediaItem;
import com.valvafen.orcatv.data.vod.MediaPage;
import com.valvafen.orcatv.helper.ApiClient;
import com.valvafen.orcatv.helper.ApiUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagedListFetcher {

    private PagedListListener listener;

    public PagedListFetcher(PagedListListener listener) {
        this.listener = listener;
    }

    /**
     * genres is passed straight to ApiUrls.getVodListUrl; the outcome is reported through one
     * listener call, either onPage or onPageError.
     */
    public void fetchPage(String route, int pageNumber, Map<String, String> genres) {
        String url = ApiUrls.getVodListUrl(route, pageNumber, genres);
        Log.d("ROUTE URL", route);
        ApiClient http = new ApiClient();
        String jsonData = http.getWithBearer(url, AppState.INSTANCE.getAccessToken());
        if (jsonData == null) {
            listener.onPageError("No Data");
            return;
        }
        if (jsonData.length() == 0) {
            listener.onPageError("JSON is empty");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // current_page and data are required: missing either fails the whole page with "Can
            // not parse data".
            int currentPage = jsonObject.getInt("current_page");
            List<MediaItem> mediaItems = new ArrayList<>();
            JSONArray medias = jsonObject.getJSONArray("data");
            for (int i = 0; i < medias.length(); i++) {
                JSONObject object = medias.getJSONObject(i);
                // Each entry gets its own try, so a malformed entry only removes that item;
                // nothing is added to mediaItems until every required field has been read.
                try {
                    String id = null;
                    boolean isMovie = true;
                    MediaItem mediaItem=new MediaItem ();
                    if (object.has("id")) {
                        id = object.getString("id");
                        Log.d("ID",id);
                        // add hide watermark
                        if (object.has("hide-watermark")){
                            // A nonzero hide-watermark makes box-location, box-height, box-width
                            // and box-margin all required; if one is missing, the read throws and
                            // the item is dropped.
                            if (object.getInt("hide-watermark") != 0){
                                mediaItem.setHideWatermark(object.getInt("hide-watermark"));
                                Log.d("hide",object.getInt("hide-watermark")+"");
                                mediaItem.setBoxLocation(object.getString("box-location"));
                                mediaItem.setBoxHeight(object.getInt("box-height"));
                                mediaItem.setBoxWidth(object.getInt("box-width"));
                                mediaItem.setBoxMargin(object.getInt("box-margin"));
                            }
                            else {
                                // A value of zero resets all watermark fields to empty values;
                                // when hide-watermark is absent, none of them is set.
                                mediaItem.setHideWatermark(0);
                                mediaItem.setBoxLocation(null);
                                mediaItem.setBoxHeight(0);
                                mediaItem.setBoxWidth(0);
                                mediaItem.setBoxMargin(0);
                            }

                        }

                    } else {
                        // An entry with neither id nor id_serie throws here and is left out of the
                        // page.
                        id = object.getString("id_serie");
                        isMovie = false;

                        // -1 marks an absent year or rating, so a rating of exactly -1 is treated
                        // as absent and not set.
                        int year = object.has("year") ? object.getInt("year") : -1;
                        if (year != -1) mediaItem.setYear(year);

                        String description = object.has("description") ? object.getString("description") : null;
                        if (description != null) mediaItem.setDescription(description);

                        double rating = object.has("rating") ? object.getDouble("rating") : -1;
                        if (rating != -1) mediaItem.setRating(rating);


                    }

                    String name = object.getString("name");
                    String image = object.getString("image");
                    // year is required for every entry and is set again below, so for a series the
                    // optional year read above only matters if this read succeeds; an entry
                    // without year is dropped.
                    int year = object.getInt("year");

                    mediaItem.setId(id);
                    mediaItem.setName(name);
                    mediaItem.setImage(image);
                    mediaItem.setYear(year);
                    mediaItem.setMovie(isMovie);


                    mediaItems.add(mediaItem);
                } catch (Exception e) {
                    e.getCause();
                }
            }
            // The page keeps the server's current_page even if some or all entries were dropped,
            // so it may hold fewer items than data did.
            MediaPage mediaPage = new MediaPage(currentPage, mediaItems);
            listener.onPage(mediaPage);
        } catch (JSONException e) {
            listener.onPageError("Can not parse data");
        }
    }

    /**
     * Uses http.get with no bearer token and reads only id or id_serie, name, image and year, so
     * search results carry no watermark, description or rating values.
     */
    public void fetchPageByQuery(String mediaType, int pageNumber, String query) {
        String url = ApiUrls.getVodSearchUrl(mediaType, pageNumber, query);
        ApiClient http = new ApiClient();
        String jsonData = http.get(url);
        if (jsonData == null) {
            listener.onPageError("No Data");
            return;
        }
        if (jsonData.length() == 0) {
            listener.onPageError("JSON is empty");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            int currentPage = jsonObject.getInt("current_page");
            List<MediaItem> mediaItems = new ArrayList<>();
            JSONArray medias = jsonObject.getJSONArray("data");
            for (int i = 0; i < medias.length(); i++) {
                JSONObject object = medias.getJSONObject(i);
                try {
                    String id;
                    boolean isMovie;
                    if (object.has("id")) {
                        id = object.getString("id");
                        isMovie = true;
                    } else {
                        id = object.getString("id_serie");
                        isMovie = false;
                    }
                    String name = object.getString("name");
                    String image = object.getString("image");
                    int year = object.getInt("year");
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setId(id);
                    mediaItem.setName(name);
                    mediaItem.setImage(image);
                    mediaItem.setYear(year);
                    mediaItem.setMovie(isMovie);
                    // Added only after all fields are read, so an entry missing any of them is
                    // left out of the page.
                    mediaItems.add(mediaItem);
                } catch (Exception e) {
                    //suppress this Exception
                }
            }
            MediaPage mediaPage = new MediaPage(currentPage, mediaItems);
            listener.onPage(mediaPage);
        } catch (JSONException e) {
            listener.onPageError("Can not parse data");
        }
    }
}
