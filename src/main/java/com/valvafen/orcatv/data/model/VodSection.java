/*
 * An immutable section that MoviesStep reads from "name", "image" and "groups". AppState keeps the
 * list as vodOptions, and an empty or null list makes isVodUnavailable true. The lists are kept as
 * passed.
 */
package com.valvafen.orcatv.data.model;

import java.util.List;

/**
 * A VOD section (the carousel's items) and its groups (the section's tabs).
 */
public class VodSection {
    private final String name;
    private final String image;
    private final List<VodGroup> groups;

    public VodSection(String name, String image, List<VodGroup> groups) {
        this.name = name;
        this.image = image;
        this.groups = groups;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<VodGroup> getGroups() {
        return groups;
    }
}
