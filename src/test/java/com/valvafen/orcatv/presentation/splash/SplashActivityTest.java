/*
 * Runs the splash screen's start-up flow against a local HTTP server from StandIn.start, one
 * scenario per test: a refused login, no network, an unreachable server with and without stored
 * data, an update download that succeeds or breaks, a denied storage permission, and the
 * activation form. setUp clears AppState and starts the server; launch optionally grants storage
 * and builds the activity; tearDown destroys the activity and stops both servers. Checks go
 * through shows, which waits for a view's text to end with the expected text and otherwise fails
 * with a plain comparison.
 */
package com.valvafen.orcatv.presentation.splash;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.esp.technology.orca.pro.R;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valvafen.orcatv.StandIn;
import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.presentation.main.MainActivity;
import com.valvafen.standin.ApiStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * This is only the end of the refusal message, because shows matches with endsWith and the
     * text before it is not pinned here.
     */
    private static final String REFUSED = " is not activated";
    private final Application app = RuntimeEnvironment.getApplication();
    // The test keeps the stand-in's data to change it and to hold its lock: it answers under
    // synchronized (data).
    private final JSONObject data = StandIn.data();
    private ApiStandIn server;
    private HttpServer own;
    private ActivityController<SplashActivity> splash;

    @Before
    public void setUp() {
        AppState.INSTANCE.clear();
        server = StandIn.start(data);
    }

    @After
    public void tearDown() {
        splash.pause().stop().destroy();
        server.stop();
        if (own != null) {
            own.stop(0);
        }
    }

    @Test
    public void syncShowsItsProgressThenTheServersRefusal() {
        // Holding the lock keeps the server from answering the login, so the progress can be read
        // at 20 while the login waits; leaving the block lets the reply and the refusal through.
        synchronized (data) {
            launch(true);
            StandIn.idleUntil(() -> progress(R.id.loading_progress) == 20); // the login is waiting
        }
        shows(R.id.error_message, REFUSED);
    }

    @Test
    public void withoutNetworkTheErrorScreenSaysSo() {
        // With no active network info, the activity sees no connection at all.
        network().setActiveNetworkInfo(null);
        launch(true);
        shows(R.id.error_message, "Please check your internet Connection");
    }

    @Test
    public void unreachableServerRestoresTheStoredListAndOpensHome() {
        // Logging in first leaves a stored list behind; the server is then stopped and the
        // in-memory state cleared, so the five groups checked below can only come back from that
        // stored copy.
        StandIn.logIn();
        server.stop();
        AppState.INSTANCE.clear();
        SplashActivity activity = launch(true);
        StandIn.idleUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppState.INSTANCE.isRestored());
        assertEquals(5, AppState.INSTANCE.getTvList().getGroups().size());
    }

    @Test
    public void unreachableServerWithNothingStoredEndsOnTheErrorScreen() {
        server.stop();
        launch(true);
        shows(R.id.error_message, "Error Login"); // a step with no error type, failing with no fallback
    }

    @Test
    public void newerVersionDownloadsTheApkAndAsksToInstallIt() throws Exception {
        // A latest_version above the app's own sends the flow down the download path.
        data.put("latest_version", "9.0.0.0-pro");
        SplashActivity activity = launch(true);
        StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer reads the app's own copy through the uri that it is granted
        assertEquals("content://com.esp.technology.orca.pro.update/update/orcaupdate.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file length must equal the size the server reports, so a partial download fails
        // here.
        assertEquals(data.getInt("apk_bytes"), new File(app.getFilesDir(), "orcaupdate.apk").length());
        assertEquals(100, progress(R.id.update_progress));
    }

    @Test
    public void downloadCutOffIsNotInstalled() throws Exception {
        // A length of 0 makes the response body open-ended, so 4096 bytes go out before the
        // exchange breaks partway through the body.
        assertNotInstalledAfter(exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[4096]);
            throw new IOException("connection lost");
        });
    }

    @Test
    public void downloadWithoutNetworkIsNotInstalled() throws Exception {
        ShadowConnectivityManager network = network();
        assertNotInstalledAfter(exchange -> {
            // The network disappears while the body is being served, so the download meets a lost
            // connection rather than a server error.
            network.setActiveNetworkInfo(null);
            StandIn.reply(exchange, new String(new byte[4096]));
        });
    }

    @Test
    public void deniedStorageShowsItsMessageAndGrantingRecreatesTheSplash() {
        SplashActivity activity = launch(false);
        shows(R.id.error_message, app.getString(R.string.write_storage_permission));
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.findViewById(R.id.error_retry).performClick(); // asks again, with no flow to start
        // A different PermissionsRequest object shows that the retry made a new request, rather
        // than the first one being read again.
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The app-level grant comes first so that permission checks made inside the callback see
        // it; the flow then reaches the login and its refusal.
        activity.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shows(R.id.error_message, REFUSED);
    }

    @Test
    public void activationShowsTheServersRefusals() {
        launch(true);
        shows(R.id.error_message, REFUSED);
        splash.get().findViewById(R.id.error_activate).performClick();
        StandIn.idleUntil(() -> splash.get().findViewById(R.id.login_code) != null);
        // The same form shows three refusals in turn: an unknown code, an empty field and, once
        // the server is stopped, an unreachable server.
        activate("1234", "The activation code 1234 is not valid");
        activate("", "Please enter an activation code");
        server.stop();
        activate("1234", "Can not access server, would you please try again later");
    }

    private SplashActivity launch(boolean storageGranted) {
        // When storageGranted is false nothing is granted, so the splash starts on its permission
        // error; the controller is kept in splash for tearDown and for the text helpers.
        if (storageGranted) {
            shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        }
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        return splash.get();
    }

    /** The login asks for an update that the given handler serves. */
    private void assertNotInstalledAfter(HttpHandler apk) throws Exception {
        // One server plays both parts: paths ending in apk go to the given handler, and every
        // other request gets a login answer with result 5 whose url_new_apk points at that path
        // under the orcatv.api.url property.
        own = StandIn.serve(exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("apk")) {
                apk.handle(exchange);
            } else {
                StandIn.reply(exchange, "{\"result\":5,\"msg\":\"\",\"url_new_apk\":\"" + System.getProperty("orcatv.api.url") + "apk\"}");
            }
        });
        SplashActivity activity = launch(true);
        // Both failure cases must end on the same update status text and start no installer.
        shows(R.id.update_status, "Check internet Connection");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private ShadowConnectivityManager network() {
        return shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private void activate(String code, String message) {
        ((TextView) splash.get().findViewById(R.id.login_code)).setText(code);
        splash.get().findViewById(R.id.login_activate).performClick();
        shows(R.id.login_message, message);
    }

    /** Waits until the view's text ends with the given text. */
    private void shows(int id, String end) {
        try {
            // String.valueOf turns a missing view into the text null, so endsWith never throws
            // while polling.
            StandIn.idleUntil(() -> String.valueOf(text(id)).endsWith(end));
        } catch (AssertionError e) {
            // On timeout this comparison reports the text actually shown, instead of a bare
            // failure.
            assertEquals(end, text(id));
        }
    }

    private String text(int id) {
        TextView view = splash.get().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private int progress(int id) {
        ProgressBar bar = splash.get().findViewById(id);
        // A missing view gives -1, which no progress check in these tests waits for, so polling
        // can start before the layout exists.
        return bar == null ? -1 : bar.getProgress();
    }
}
