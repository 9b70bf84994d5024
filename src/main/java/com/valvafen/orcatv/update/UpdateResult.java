/*
 * Immutable answer of the update check: the three values are set once in the constructor and only
 * read afterwards.
 */
package com.valvafen.orcatv.update;

/**
 * The update check's answer: whether this version is the latest, and where the new one is.
 */
public class UpdateResult {
    private final boolean updated;
    private final String message;
    private final String newVersionUrl;

    public UpdateResult(boolean updated, String message, String newVersionUrl) {
        this.updated = updated;
        this.message = message;
        this.newVersionUrl = newVersionUrl;
    }

    public boolean isUpdated() {
        return updated;
    }

    public String getMessage() {
        return message;
    }

    public String getNewVersionUrl() {
        return newVersionUrl;
    }
}
