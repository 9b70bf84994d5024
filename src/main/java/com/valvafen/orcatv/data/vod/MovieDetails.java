/*
 * Details of one movie: eight text values fixed at construction, plus categories. Categories is
 * the only mutable field and stays null until setCategories is called. Rating, runtime and year
 * are kept as strings and never parsed.
 */
package com.valvafen.orcatv.data.vod;

import java.util.List;

public class MovieDetails {
    private final String description;
    private final String rating;
    private final String runtime;
    private final String trailer;
    private final String year;
    private final String backgroundImage;
    private final String image;
    private final String videoUrl;
    /**
     * The constructor does not set this, so readers must handle null.
     */
    private List<String> categories;

    /**
     * All eight parameters are Strings, so swapping two of them still compiles.
     */
    public MovieDetails(String description, String rating, String runtime, String trailer, String year,
                        String backgroundImage, String image, String videoUrl) {
        this.description = description;
        this.rating = rating;
        this.runtime = runtime;
        this.trailer = trailer;
        this.year = year;
        this.backgroundImage = backgroundImage;
        this.image = image;
        this.videoUrl = videoUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getRating() {
        return rating;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getYear() {
        return year;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getImage() {
        return image;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }
}
