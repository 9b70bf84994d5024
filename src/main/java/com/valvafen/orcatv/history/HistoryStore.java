/*
 * Keeps a list of up to 20 watched channel ids, oldest first, in Paper storage under
 * "key_channel_histories", and turns it back into Channel objects, newest first. addToHistory
 * reads the stored list and appends the channel's id, or moves it to the end if it is already
 * there. When a new channel arrives at a full list, the oldest entry is dropped, and the list is
 * then written back. getHistory resolves each id through the TvList held by AppState, so that list
 * has to be set before history is read.
 */
package com.valvafen.orcatv.history;

import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.contract.channel.Channel;
import com.valvafen.orcatv.data.model.live.TvList;

import io.paperdb.Paper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryStore {

    public static List<Channel> getHistory() {
        List<HistoryEntry> list = Paper.book().read("key_channel_histories", null);
        if (list == null) {
            return new ArrayList<>();
        }
        List<Channel> channels = toChannels(list);
        // Stored order is oldest first, so reversing puts the most recent channel at index 0.
        Collections.reverse(channels);
        return channels;
    }

    private static List<Channel> toChannels(List<HistoryEntry> list) {
        TvList repository = AppState.INSTANCE.getTvList();
        List<Channel> channels = new ArrayList<>();
        for (HistoryEntry entry : list) {
            // Each id is looked up in the current TvList, and whatever getChannel returns for it
            // is added unchanged.
            channels.add(repository.getChannel(entry.channelId));
        }
        return channels;
    }

    public static void addToHistory(Channel channel) {
        List<HistoryEntry> list = Paper.book().read("key_channel_histories", null);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() == 0) {
            // we add directly
            list.add(new HistoryEntry(channel.getId()));
            saveHistory(list);
        } else {
            // find if we have the channel in our storage ?
            HistoryEntry entry = findEntry(channel, list);
            // no, just add it
            if (entry == null) {
                if (list.size() < 20) {
                    list.add(new HistoryEntry(channel.getId()));
                    saveHistory(list);
                } else {
                    // At 20 entries, a new channel evicts index 0, the oldest, so the size stays
                    // at 20. For example, ids [1..20] plus 21 becomes [2..21].
                    list.remove(0);
                    list.add(new HistoryEntry(channel.getId()));
                    saveHistory(list);
                }
            }
            // yes, check if size is < 20
            else {
                if (list.size() < 20) {
                    // A repeat channel is removed and re-added at the end, so the size does not
                    // change and it becomes the most recent. For example, [5,7,9] with 7 becomes
                    // [5,9,7].
                    list.remove(entry);
                    list.add(new HistoryEntry(channel.getId()));
                    saveHistory(list);
                }
                // just move the item to the last location
                else {
                    list.remove(entry);
                    list.add(list.size(),new HistoryEntry(channel.getId()));
                    saveHistory(list);
                }
            }
        }
    }

    private static void saveHistory(List<HistoryEntry> list) {
        // Trims to the first 20 before writing, although addToHistory never lets the list grow
        // past 20.
        if (list.size() > 20) {
            list = list.subList(0, 20);
        }
        Paper.book().write("key_channel_histories", list);
    }

    private static HistoryEntry findEntry(Channel channel, List<HistoryEntry> list) {
        for (HistoryEntry entry : list) {
            // Matches on the id only and returns the first match.
            if (channel.getId() == entry.channelId) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Only the channel id is persisted; the Channel itself is looked up again in the TvList on
     * every read.
     */
    private static class HistoryEntry implements Serializable {
        int channelId;

        HistoryEntry(int id) {
            this.channelId = id;
        }
    }
}
