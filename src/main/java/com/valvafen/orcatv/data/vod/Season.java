/*
 * An immutable season: its number as text and its episodes in the given order, with the list kept
 * as passed.
 */
package com.valvafen.orcatv.data.vod;

import java.util.List;

public class Season {
    private final String number;
    private final List<Episode> episodes;

    public Season(String number, List<Episode> episodes) {
        this.number = number;
        this.episodes = episodes;
    }

    public String getNumber() {
        return number;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }
}
