/*
 * Callback taking a chosen Channel; MainActivity implements it to open live TV.
 */
package com.valvafen.orcatv.presentation.main;

import com.valvafen.orcatv.data.contract.channel.Channel;

public interface ChannelSelectListener {
    void onChannelSelected(Channel channel);
}
