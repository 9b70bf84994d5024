/*
 * An immutable pair of a group name and its filter names, which MoviesStep reads from "name" and
 * "filters". The list is kept as passed.
 */
package com.valvafen.orcatv.data.model;

import java.util.List;

/**
 * A group of a VOD section (one tab) and the filters it can be browsed by.
 */
public class VodGroup {
    private final String name;
    private final List<String> filters;

    public VodGroup(String name, List<String> filters) {
        this.name = name;
        this.filters = filters;
    }

    public String getName() {
        return name;
    }

    public List<String> getFilters() {
        return filters;
    }
}
