/*
 * Wraps a list of Subtitle kept as passed, so later changes to that list show here.
 */
package com.valvafen.orcatv.data.vod;

import java.util.List;

public class SubtitleList {
    private final List<Subtitle> subtitles;

    public SubtitleList(List<Subtitle> subtitles) {
        this.subtitles = subtitles;
    }

    public List<Subtitle> getSubtitles() {
        return subtitles;
    }
}
