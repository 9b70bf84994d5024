/*
 * Checks how the channel list built at login places stored favourites. The setup writes a
 * favourites map to Paper, clears AppState, starts the ApiStandIn server and logs in, so the list
 * is built after the favourites exist. The test reads the group ids and the favourites group's
 * channels. The teardown deletes the map and clears AppState, so later tests start without
 * favourites.
 */
package com.valvafen.orcatv.channel.groups;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.valvafen.orcatv.StandIn;
import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.model.group.ChannelGroup;
import com.valvafen.orcatv.data.model.live.TvList;
import com.valvafen.standin.ApiStandIn;

import io.paperdb.Paper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelGroupParserTest {
    private ApiStandIn server;

    @Before
    public void logInWithFavourites() {
        Map<String, String> favourites = new HashMap<>();
        // Each key pairs a group id with a channel id. The key 2-103 pairs channel 103 with a
        // group it does not belong to.
        for (String key : asList("3-301", "1-102", "2-103")) favourites.put(key, key);
        // Written before the login, so the list the login builds sees these favourites.
        Paper.book().write(AppState.FAVORITES_KEY, favourites);
        // Cleared before the login, so no list from an earlier test is reused.
        AppState.INSTANCE.clear();
        server = StandIn.start();
        StandIn.logIn();
    }

    @After
    public void stop() {
        server.stop();
        Paper.book().delete(AppState.FAVORITES_KEY);
        AppState.INSTANCE.clear();
    }

    @Test
    public void favouriteChannelsFormTheLastGroupAndKeepTheirOwn() {
        TvList tv = AppState.INSTANCE.getTvList();
        List<Integer> groups = new ArrayList<>();
        for (ChannelGroup group : tv.getGroups()) groups.add(group.getId());
        // The four server groups keep their order, and the favourites group, id -3200, comes last.
        assertEquals(asList(1, 2, 3, 4, -3200), groups);
        // "2-103" names a channel of another group, so 103 is no favourite.
        assertEquals(asList(tv.findById(102), tv.findById(301)), tv.findById(-3200).getChannels());
        // A favourite still reports its home group 1, not the favourites group.
        assertEquals(1, tv.findById(102).getGroupId());
    }
}
