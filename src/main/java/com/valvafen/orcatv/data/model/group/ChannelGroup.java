/*
 * A group node of the TV list, holding its channels in order. Builder sets the id, name and image
 * and may pass a starting list. addChannel appends to that same list and getChannels returns it
 * live, so the group, the code that supplied the list and ChannelGroupListImpl.initialize all see
 * one list.
 */
package com.valvafen.orcatv.data.model.group;

import com.valvafen.orcatv.data.contract.channel.Channel;
import com.valvafen.orcatv.data.contract.channel.ChannelEntry;

import java.util.ArrayList;
import java.util.List;

public class ChannelGroup implements Channel {
    private final int id;
    private final String name;
    private final String image;
    private final List<ChannelEntry> channels;
    private boolean secure;
    private String securityCode;

    private ChannelGroup(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.image = builder.image;
        // Keeps the caller's list itself, not a copy, so channels added here also show in that
        // list. Without one, a new empty list is used.
        this.channels = builder.channels != null ? builder.channels : new ArrayList<ChannelEntry>();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getGroupId() {
        // A group reports its own id, so getId and getGroupId are equal here.
        return id;
    }

    @Override
    public List<ChannelEntry> getChannels() {
        return channels;
    }

    @Override
    public void addChannel(ChannelEntry channel) {
        // Does not call setGroup on the channel; the channel must be linked to this group
        // separately.
        channels.add(channel);
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public static class Builder {
        private int id;
        private String name;
        private String image;
        private List<ChannelEntry> channels;

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Builder setChannels(List<ChannelEntry> channels) {
            this.channels = channels;
            return this;
        }

        public ChannelGroup build() {
            return new ChannelGroup(this);
        }
    }
}
