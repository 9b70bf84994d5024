/*
 * A mutable bean for one catalogue entry. Setters fill the fields, and getters read them back
 * unchanged, with no checks or derived values. A field that is never set keeps its Java default:
 * null strings, 0 for the year, the box sizes and hideWatermark, 0.0 for the rating, and false for
 * movie.
 */
package com.valvafen.orcatv.data.vod;

/**
 * A movie or a series of a catalogue page, with the box that hides the stream's watermark.
 */
public class MediaItem {
    private String id;
    private String name;
    private String image;
    /**
     * Stays 0 until setYear is called.
     */
    private int year;
    private boolean movie;
    private String description;
    private double rating;
    /**
     * An int, not a boolean; this class gives its values no meaning.
     */
    private int hideWatermark;
    /**
     * Free text as set; nothing here parses it.
     */
    private String boxLocation;
    private int boxHeight;
    private int boxWidth;
    /**
     * Like height and width, stored as given, with no unit or range check in this class.
     */
    private int boxMargin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public boolean isMovie() {
        return movie;
    }

    public void setMovie(boolean movie) {
        this.movie = movie;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public int getHideWatermark() {
        return hideWatermark;
    }

    public void setHideWatermark(int hideWatermark) {
        this.hideWatermark = hideWatermark;
    }

    public String getBoxLocation() {
        return boxLocation;
    }

    public void setBoxLocation(String boxLocation) {
        this.boxLocation = boxLocation;
    }

    public int getBoxHeight() {
        return boxHeight;
    }

    public void setBoxHeight(int boxHeight) {
        this.boxHeight = boxHeight;
    }

    public int getBoxWidth() {
        return boxWidth;
    }

    public void setBoxWidth(int boxWidth) {
        this.boxWidth = boxWidth;
    }

    public int getBoxMargin() {
        return boxMargin;
    }

    public void setBoxMargin(int boxMargin) {
        this.boxMargin = boxMargin;
    }
}
