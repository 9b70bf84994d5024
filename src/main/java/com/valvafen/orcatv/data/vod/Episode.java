/*
 * An immutable episode: its number, name, description and url, all kept as text. The number is not
 * parsed, so "01" and "1" stay distinct.
 */
package com.valvafen.orcatv.data.vod;

public class Episode {
    private final String number;
    private final String name;
    private final String description;
    private final String url;

    public Episode(String number, String name, String description, String url) {
        this.number = number;
        this.name = name;
        this.description = description;
        this.url = url;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
