/*
 * Callback pair through which MovieDetailsFetcher reports parsed details or an error message.
 */
package com.valvafen.orcatv.details;

import com.valvafen.orcatv.data.vod.MovieDetails;

public interface MovieDetailsListener {
    void onMovieDetails(MovieDetails movieDetails);
    void onMovieDetailsError(String error);
}
