/*
 * An immutable bus event; the view id is fixed when the event is created.
 */
package com.valvafen.orcatv.bus.events;

/**
 * Asks the screen to click the view with this id.
 */
public class ClickEvent {
    private final int viewId;

    public ClickEvent(int viewId) {
        this.viewId = viewId;
    }

    public int getViewId() {
        return viewId;
    }
}
