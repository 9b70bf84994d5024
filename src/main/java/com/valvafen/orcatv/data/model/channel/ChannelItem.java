/*
 * A playable channel, the leaf of the TV list. Builder fixes the id, name, url, image and player;
 * the other fields are set afterwards by setters. setGroup links the channel to its holder, and
 * getGroupId reads that link. getChannels always returns an empty list and addChannel always
 * throws.
 */
package com.valvafen.orcatv.data.model.channel;

import com.valvafen.orcatv.data.contract.channel.Channel;
import com.valvafen.orcatv.data.contract.channel.ChannelEntry;

import java.util.Collections;
import java.util.List;

public class ChannelItem implements ChannelEntry {
    private final int id;
    private final String name;
    private final String url;
    private final String image;
    private final int player;
    /**
     * Null until setGroup is called.
     */
    private Channel group;
    private boolean haveEpg;
    private boolean haveTimeshift;
    private int position;
    private String username;
    private String password;
    private boolean favorite;

    /**
     * Takes only the five builder values. The flags start false, position starts at 0, and the
     * credentials and group start null.
     */
    private ChannelItem(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.url = builder.url;
        this.image = builder.image;
        this.player = builder.player;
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
        // Throws NullPointerException if setGroup was never called. When one object sits in
        // several groups, only the group set last is reported.
        return group.getId();
    }

    /**
     * A channel holds no channels.
     */
    @Override
    public List<ChannelEntry> getChannels() {
        return Collections.emptyList();
    }

    @Override
    public void addChannel(ChannelEntry channel) {
        // Throws instead of ignoring the call, so an attempt to nest channels fails at once.
        throw new UnsupportedOperationException("A channel holds no channels");
    }

    @Override
    public void setGroup(Channel group) {
        this.group = group;
    }

    public void setHaveEpg(boolean haveEpg) {
        this.haveEpg = haveEpg;
    }

    public void setHaveTimeshift(boolean haveTimeshift) {
        this.haveTimeshift = haveTimeshift;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Builder fields that are never set stay 0 or null. build reads them at call time, so one
     * builder can produce several items.
     */
    public static class Builder {
        private int id;
        private String name;
        private String url;
        private String image;
        private int player;

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Builder setPlayer(int player) {
            this.player = player;
            return this;
        }

        public ChannelItem build() {
            return new ChannelItem(this);
        }
    }
}
