/*
 * Test helpers that point the app's API base URL, through the orcatv.api.url system property, at a
 * local server and bring the app into a logged-in state. start runs ApiStandIn on the data file
 * named by orcatv.stub.data, while serve runs a handler of the test's own; either must come before
 * the code under test reads the property. logIn runs the post-login steps and asserts they
 * finished, and idleUntil drains the Robolectric main looper while background threads work.
 */
package com.valvafen.orcatv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valvafen.orcatv.core.flow.AppFlow;
import com.valvafen.orcatv.data.UserOptions;
import com.valvafen.orcatv.domain.login.steps.MoviesStep;
import com.valvafen.orcatv.login.steps.ApplyDataStep;
import com.valvafen.orcatv.login.steps.StoreUserDataStep;
import com.valvafen.orcatv.login.steps.TvListStep;
import com.valvafen.standin.ApiStandIn;
import com.valvafen.workflow.engine.param.Param;
import com.valvafen.workflow.engine.step.Step;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/**
 * The API stand-in for tests, and the state that a device login leaves.
 */
public final class StandIn {
    public static final String TOKEN = "access-token-of-a-login";

    private StandIn() {
    }

    /**
     * The stand-in's data file, for tests that change it before starting.
     */
    public static JSONObject data() {
        // System.getProperty returns null when orcatv.stub.data is unset, and new File(null) then
        // throws NullPointerException, so the test run must set that property.
        return ApiStandIn.readData(new File(System.getProperty("orcatv.stub.data")));
    }

    /**
     * Starts the stand-in on a free port and points ApiUrls at it.
     */
    public static ApiStandIn start() {
        return start(data());
    }

    public static ApiStandIn start(JSONObject data) {
        ApiStandIn server = new ApiStandIn(data);
        // Port 0 asks the system for a free port; the property is set only after the server has
        // started.
        server.start(0);
        System.setProperty("orcatv.api.url", server.baseUrl());
        return server;
    }

    /**
     * Starts a server of the test's own on a free port, with the handler for every address, and
     * points ApiUrls at it.
     */
    public static HttpServer serve(HttpHandler handler) throws IOException {
        // Bound to the loopback interface on port 0; a backlog of 0 means the system default.
        HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", handler);
        own.start();
        // Built from the port actually bound, read back through getAddress after start.
        System.setProperty("orcatv.api.url", "http://127.0.0.1:" + own.getAddress().getPort() + "/");
        return own;
    }

    public static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        // The length sent is the byte count, not the character count, so non-ASCII text in json is
        // framed correctly; closing the body in try-with-resources ends the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Runs the steps that follow an accepted login (TV list, VOD sections, stored TV list, applied
     * data) with the tokens and options that the login puts.
     */
    public static void logIn() {
        AfterLoginFlow flow = new AfterLoginFlow();
        flow.addParam(new Param("tkn", TOKEN));
        flow.addParam(new Param("refresh_tkn", "refresh-token-of-a-login"));
        flow.addParam(new Param("OPTIONS", new UserOptions.Builder().setUserName("viewer").build()));
        flow.start();
        // The assert just after start relies on the chain having finished by then; done is true
        // only when the last status seen is Step.DONE, so an error status, or none, fails it.
        assertTrue("the data of a login were applied", flow.done);
    }

    /**
     * Runs the main looper until the condition holds, or fails after ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // The looper is drained before the first check, so work already posted runs before the
        // condition is read; each 20 ms sleep then gives background threads time before the next
        // drain.
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            // Checked before each sleep, so a condition never met fails at most one 20 ms round
            // after the ten seconds end.
            assertTrue("condition reached in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Only apply is marked final, so DONE can come only from ApplyDataStep; an earlier step that
     * ends in error publishes its own code and the chain stops there.
     */
    private static class AfterLoginFlow extends AppFlow {
        private Step tvList;
        private Step movies;
        private Step store;
        private Step apply;
        boolean done;

        @Override
        protected void createSteps() {
            tvList = new TvListStep(this);
            movies = new MoviesStep(this);
            store = new StoreUserDataStep(this);
            apply = new ApplyDataStep(this);
        }

        @Override
        protected void linkSteps() {
            tvList.setNext(movies);
            movies.setNext(store);
            store.setNext(apply);
            apply.setFinal();
            setListener(new com.valvafen.workflow.engine.DownloadEvents.Listener() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onStatus(com.valvafen.workflow.engine.DownloadStatus status) {
                    // Each status overwrites done, so a status that came after DONE would set it
                    // back to false.
                    done = status.getCode() == Step.DONE;
                }
            });
        }

        void start() {
            startFrom(tvList);
        }
    }
}
