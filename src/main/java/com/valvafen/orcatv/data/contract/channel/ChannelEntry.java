/*
 * Adds setGroup so that a channel can report its owner's id.
 */
package com.valvafen.orcatv.data.contract.channel;

/**
 * A channel, held by the group that owns it.
 */
public interface ChannelEntry extends Channel {
    void setGroup(Channel group);
}
