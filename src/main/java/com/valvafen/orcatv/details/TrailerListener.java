/*
 * Receives a trailer URL from TrailerFetcher, or an error message.
 */
package com.valvafen.orcatv.details;

public interface TrailerListener {
    void onTrailerUrl(String url);
    void onTrailerError(String error);
}
