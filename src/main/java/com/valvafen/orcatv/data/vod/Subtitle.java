/*
 * An immutable pair of a language label and a url, both kept as given.
 */
package com.valvafen.orcatv.data.vod;

public class Subtitle {
    private final String language;
    private final String url;

    public Subtitle(String language, String url) {
        this.language = language;
        this.url = url;
    }

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }
}
