/*
 * Receives parsed seasons from SerieDetailsFetcher, or an error message.
 */
package com.valvafen.orcatv.details;

import com.valvafen.orcatv.data.vod.SerieDetails;

public interface SerieDetailsListener {
    void onSerieDetails(SerieDetails serieDetails);
    void onSerieDetailsError(String error);
}
