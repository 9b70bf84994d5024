/*
 * Receives sorted subtitles from SubtitleFetcher, or an error message.
 */
package com.valvafen.orcatv.details;

import com.valvafen.orcatv.data.vod.SubtitleList;

public interface SubtitleListener {
    void onSubtitles(SubtitleList subtitles);
    void onSubtitlesError(String error);
}
