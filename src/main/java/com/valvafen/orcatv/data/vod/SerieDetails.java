/*
 * Holds a series' seasons; the list is null until setSeasons is called.
 */
package com.valvafen.orcatv.data.vod;

import java.util.List;

public class SerieDetails {
    private List<Season> seasons;

    public List<Season> getSeasons() {
        return seasons;
    }

    public void setSeasons(List<Season> seasons) {
        this.seasons = seasons;
    }
}
