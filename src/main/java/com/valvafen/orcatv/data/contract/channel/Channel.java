/*
 * One interface for both levels of the tree, so lists and lookups can hold groups and channels
 * alike. ChannelGroup and ChannelItem supply the two behaviours.
 */
package com.valvafen.orcatv.data.contract.channel;

import java.util.List;

/**
 * A node of the TV list: a group of channels, or a channel. A group is its own group; a channel
 * belongs to the group that holds it.
 */
public interface Channel {
    int getId();

    String getName();

    int getGroupId();

    List<ChannelEntry> getChannels();

    void addChannel(ChannelEntry channel);
}
