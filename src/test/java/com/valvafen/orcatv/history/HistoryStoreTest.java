/*
 * Checks that HistoryStore keeps the twenty channels added most recently, newest first. A channel
 * added again moves to the front rather than appearing twice. The setup adds ten channels to the
 * server's data, so there are more channels than the history keeps. The stored history is deleted
 * from Paper before and after each test.
 */
package com.valvafen.orcatv.history;

import static org.junit.Assert.assertEquals;

import com.valvafen.orcatv.StandIn;
import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.contract.channel.Channel;
import com.valvafen.standin.ApiStandIn;

import io.paperdb.Paper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {
    private ApiStandIn server;

    /** Logs in to a TV list of 23 channels: the stand-in's 13 and ten more news channels. */
    @Before
    public void logIn() throws Exception {
        JSONObject data = StandIn.data();
        // The first group of the live data; its first channel is copied with ids 104 to 113. The
        // copy goes through toString so that put changes only the copy, not the original object.
        JSONArray news = data.getJSONArray("live").getJSONObject(0).getJSONArray("channels");
        for (int id = 104; id < 114; id++) {
            news.put(new JSONObject(news.getJSONObject(0).toString()).put("channel_id", id));
        }
        server = StandIn.start(data);
        AppState.INSTANCE.clear();
        StandIn.logIn();
        // Deleted after the login, so no history from an earlier test is counted.
        Paper.book().delete("key_channel_histories");
    }

    @After
    public void stop() {
        Paper.book().delete("key_channel_histories");
        server.stop();
        AppState.INSTANCE.clear();
    }

    private static List<Integer> ids(List<Channel> channels) {
        List<Integer> ids = new ArrayList<>();
        for (Channel channel : channels) ids.add(channel.getId());
        return ids;
    }

    @Test
    public void keepsTheTwentyLatestChannelsNewestFirst() {
        List<Channel> all = AppState.INSTANCE.getTvList().getChannels();
        // All 23 channels are added in list order, then the channel at index 5 is added again.
        for (Channel channel : all) HistoryStore.addToHistory(channel);
        HistoryStore.addToHistory(all.get(5));

        // The first three of the 23 drop out. Channel 5 then moves to the newest end, and
        // reversing gives newest first. The expected list starts with all.get(5), followed by the
        // channel at index 22.
        List<Channel> expected = new ArrayList<>(all.subList(3, 23));
        expected.remove(all.get(5));
        expected.add(all.get(5));
        Collections.reverse(expected);
        assertEquals(ids(expected), ids(HistoryStore.getHistory()));
    }
}
