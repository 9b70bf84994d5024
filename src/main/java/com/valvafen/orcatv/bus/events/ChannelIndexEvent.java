/*
 * A bus event carrying one channel index, fixed when the event is built.
 */
package com.valvafen.orcatv.bus.events;

public class ChannelIndexEvent {
    private final int index;

    public ChannelIndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
