/*
 * An immutable catalogue page: the page number as given and the items on it. The list is kept as
 * passed, and the number is not checked against any range.
 */
package com.valvafen.orcatv.data.vod;

import java.util.List;

/**
 * One page of a catalogue, numbered as the server numbered it.
 */
public class MediaPage {
    private final int currentPage;
    private final List<MediaItem> mediaItems;

    public MediaPage(int currentPage, List<MediaItem> mediaItems) {
        this.currentPage = currentPage;
        this.mediaItems = mediaItems;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }
}
