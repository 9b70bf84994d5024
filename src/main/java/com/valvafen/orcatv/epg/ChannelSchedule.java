/*
 * Pairs a channel's id and name with its current and following Program, as built by EpgLoader from
 * the live guide response; only the two programs have getters.
 */
package com.valvafen.orcatv.epg;

public class ChannelSchedule {
    private int channelId;
    private String  channelName;
    private Program now;
    private Program next;


    public ChannelSchedule(int channelId, String name, Program now, Program next) {
        this.channelId = channelId;
        this.channelName = name;
        this.now = now;
        this.next = next;
    }

    public Program getNow() {
        return now;
    }

    public Program getNext() {
        return next;
    }

}
