/*
 * The writable side of TvList: a title is set and groups are added, and initialize then indexes
 * those groups.
 */
package com.valvafen.orcatv.data.contract.channel;

import com.valvafen.orcatv.data.model.group.ChannelGroup;
import com.valvafen.orcatv.data.model.live.TvList;

/**
 * The TV list as the parser builds it.
 */
public interface ChannelGroupList extends TvList {
    void setTitle(String title);

    void addGroup(ChannelGroup group);
}
