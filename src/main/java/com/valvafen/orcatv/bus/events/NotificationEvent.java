/*
 * A bus event wrapping a push message's key-value map; the map is stored as given, not copied.
 */
package com.valvafen.orcatv.bus.events;

import java.util.Map;

/**
 * The data of a push message.
 */
public class NotificationEvent {
    private final Map<String, String> data;

    public NotificationEvent(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
