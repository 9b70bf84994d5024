/*
 * Receives the outcome of one EpgLoader request: either a parsed schedule or a short error text.
 */
package com.valvafen.orcatv.epg;

public interface EpgCallback {
    void onChannelLoaded(ChannelSchedule channel);
    void onError(String msg);
}
