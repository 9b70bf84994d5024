/*
 * A bus event carrying one selected index, fixed when the event is built.
 */
package com.valvafen.orcatv.bus.events;

public class SpinnerSelectEvent {
    private final int index;

    public SpinnerSelectEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
