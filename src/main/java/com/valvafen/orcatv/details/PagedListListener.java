/*
 * Receives one parsed page from PagedListFetcher, or an error message.
 */
package com.valvafen.orcatv.details;

import com.valvafen.orcatv.data.vod.MediaPage;

public interface PagedListListener {
    void onPage(MediaPage mediaPage);
    void onPageError(String error);
}
