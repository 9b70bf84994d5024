/*
 * Checks that EpgLoader turns the server's schedule into a ChannelSchedule holding the programme
 * on now and the next one. It also checks that the loader renews an expired token and asks again.
 * load() runs a loader for channel 101 with the access token from the login and keeps whichever
 * callback fires, schedule or error text. It idles until one arrives. The tests then check the
 * answer's type, so an error fails with its message shown.
 */
package com.valvafen.orcatv.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvafen.orcatv.StandIn;
import com.valvafen.orcatv.data.AppState;
import com.valvafen.standin.ApiStandIn;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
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
        // The server's clock is fixed so that 10:30 falls inside the 09:00 to 12:00 programme,
        // making now and next known.
        server.setClock(Clock.fixed(Instant.parse("2024-05-01T10:30:00Z"), ZoneOffset.UTC));
        Object answer = load();
        // The answer is the failure message, so an error string shows why the schedule is missing.
        assertTrue(String.valueOf(answer), answer instanceof ChannelSchedule);
        ChannelSchedule schedule = (ChannelSchedule) answer;
        assertEquals("Newsroom Live 2024-05-01 09:00:00 - 2024-05-01 12:00:00: Live coverage of the day's stories.",
                describe(schedule.getNow()));
        assertEquals("Afternoon Desk 2024-05-01 12:00:00 - 2024-05-01 18:00:00: Reports and interviews.",
                describe(schedule.getNext()));
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheScheduleAskedForAgain() throws IOException {
        // This server answers refreshToken with new tokens and accepts only the renewed bearer. It
        // calls every other request unauthenticated, so a schedule can only arrive after a
        // renewal.
        HttpServer own = StandIn.serve(exchange -> StandIn.reply(exchange,
                exchange.getRequestURI().getPath().endsWith("refreshToken")
                        ? "{\"access_token\":\"renewed\",\"refresh_token\":\"renewed-refresh\"}"
                        : "Bearer renewed".equals(exchange.getRequestHeaders().getFirst("Authorization"))
                        ? "{\"chanel_Program_Now\":{\"program_Name\":\"Newsroom\"},\"chanel_Program_Next\":{}}"
                        : "{\"error\":\"Unauthenticated.\"}"));
        try {
            Object answer = load();
            assertTrue(String.valueOf(answer), answer instanceof ChannelSchedule);
            assertEquals("Newsroom", ((ChannelSchedule) answer).getNow().getName());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            own.stop(0);
        }
    }

    private Object load() {
        // Holds either a ChannelSchedule or an error string, and stays null until a callback
        // fires.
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
        return answer.get();
    }
}
