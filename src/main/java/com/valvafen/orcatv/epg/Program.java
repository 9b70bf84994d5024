/*
 * An immutable schedule entry. Start and stop are kept as the source's text, with no parsing or
 * comparison here, so ordering is left to the caller.
 */
package com.valvafen.orcatv.epg;

/**
 * One programme of a channel's schedule.
 */
public class Program {
    private final String start;
    private final String stop;
    private final String name;
    private final String description;

    public Program(String start, String stop, String name, String description) {
        this.start = start;
        this.stop = stop;
        this.name = name;
        this.description = description;
    }

    public String getStart() {
        return start;
    }

    public String getStop() {
        return stop;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
