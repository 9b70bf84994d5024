/*
 * The read side that screens use, once initialize has run. getGroups gives the tree, getChannels a
 * flat list, and findById the lookups.
 */
package com.valvafen.orcatv.data.model.live;

import com.valvafen.orcatv.data.contract.channel.Channel;
import com.valvafen.orcatv.data.model.group.ChannelGroup;

import java.util.List;

/**
 * The TV groups and their channels. It is also the channel manager: once initialized it finds
 * channels and groups by id.
 */
public interface TvList {
    List<ChannelGroup> getGroups();

    /**
     * Indexes the groups and channels; runs once the list is complete.
     */
    void initialize();

    /**
     * The channel or group with this id (channels first), or null.
     */
    Channel findById(int id);

    /**
     * In ChannelGroupListImpl this returns the same result as findById.
     */
    Channel getChannel(int id);

    /**
     * Every channel once, in the order of the groups.
     */
    List<Channel> getChannels();
}
