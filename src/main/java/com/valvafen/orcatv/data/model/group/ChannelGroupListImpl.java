/*
 * Builds the lookup side of the TV list from its groups. addGroup only collects groups. initialize
 * rebuilds an ordered channel list and the two id maps from scratch, so it can run again after
 * more groups are added. Lookups see only what the last initialize indexed.
 */
package com.valvafen.orcatv.data.model.group;

import android.util.SparseArray;

import com.valvafen.orcatv.data.contract.channel.Channel;
import com.valvafen.orcatv.data.contract.channel.ChannelEntry;
import com.valvafen.orcatv.data.contract.channel.ChannelGroupList;

import java.util.ArrayList;
import java.util.List;

public class ChannelGroupListImpl implements ChannelGroupList {
    private String title;
    private final List<ChannelGroup> groups = new ArrayList<>();
    private final List<Channel> channels = new ArrayList<>();
    private final SparseArray<Channel> channelsById = new SparseArray<>();
    private final SparseArray<Channel> groupsById = new SparseArray<>();

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void addGroup(ChannelGroup group) {
        groups.add(group);
    }

    @Override
    public List<ChannelGroup> getGroups() {
        return groups;
    }

    @Override
    public void initialize() {
        channels.clear();
        channelsById.clear();
        groupsById.clear();
        for (ChannelGroup group : groups) {
            groupsById.put(group.getId(), group);
            for (ChannelEntry channel : group.getChannels()) {
                // Favorite channels are the same objects as in their own group: listed once.
                if (channelsById.get(channel.getId()) != channel) {
                    channelsById.put(channel.getId(), channel);
                    channels.add(channel);
                }
            }
        }
    }

    @Override
    public Channel findById(int id) {
        Channel channel = channelsById.get(id);
        // Example: with a group 3 and a channel 3, findById(3) returns the channel. A group is
        // found only when no channel has that id.
        return channel != null ? channel : groupsById.get(id);
    }

    @Override
    public Channel getChannel(int id) {
        // Same lookup as findById, so it can also return a group.
        return findById(id);
    }

    @Override
    public List<Channel> getChannels() {
        return channels;
    }
}
