package com.valvafen.orcatv.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvafen.orcatv.StandIn;
import com.valvafen.orcatv.data.AppState;
import com.valvafen.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class EpgLoaderTest {
    private ApiStandIn server;

    @Before
    public void logIn() {
        AppState.INSTANCE.clear();
        server = StandIn.start();
        StandIn.logIn();
    }

    @After
    public void stop() {
        server.stop();
        AppState.INSTANCE.clear();
    }

    private static String describe(Program program) {
        return program.getName() + " " + program.getStart() + " - " + program.getStop() + ": " + program.getDescription();
    }

    @Test
    public void loadsTheProgrammeOnNowAndTheNextOne() {
        server.setClock(Clock.fixed(Instant.parse("2024-05-01T10:30:00Z"), ZoneOffset.UTC));
        AtomicReference<Object> answer = new AtomicReference<>();
        new EpgLoader(new EpgCallback() {
            @Override
            public void onChannelLoaded(ChannelSchedule channel) {
                answer.set(channel);
            }

            @Override
            public void onError(String msg) {
                answer.set(msg);
            }
        }, "101", AppState.INSTANCE.getAccessToken()).run();
        StandIn.idleUntil(() -> answer.get() != null);
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof ChannelSchedule);
        ChannelSchedule schedule = (ChannelSchedule) answer.get();
        assertEquals("Newsroom Live 2024-05-01 09:00:00 - 2024-05-01 12:00:00: Live coverage of the day's stories.",
                describe(schedule.getNow()));
        assertEquals("Afternoon Desk 2024-05-01 12:00:00 - 2024-05-01 18:00:00: Reports and interviews.",
                describe(schedule.getNext()));
    }
}
