/*
 * Raises the server's latest_version above the app's, logs in, and runs UpdateChecker with a
 * listener that stores the result or fails on an error. The result's flag, message and download
 * URL are then compared as one string, so a mismatch in any of them shows in a single failure.
 */
package com.valvafen.orcatv.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valvafen.orcatv.StandIn;
import com.valvafen.orcatv.data.AppState;
import com.valvafen.standin.ApiStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private ApiStandIn server;

    @After
    public void stop() {
        server.stop();
        AppState.INSTANCE.clear();
    }

    @Test
    public void reportsTheNewerVersionAndWhereToGetIt() throws Exception {
        JSONObject data = StandIn.data();
        data.put("latest_version", "3.0.2.0-pro");
        server = StandIn.start(data);
        AppState.INSTANCE.clear();
        StandIn.logIn();
        // A one-element array lets the anonymous listener hand its result out; the assertion reads
        // it straight after checkForUpdate, so the callback must already have run by then.
        UpdateResult[] result = new UpdateResult[1];
        new UpdateChecker(new UpdateListener() {
            @Override
            public void onUpdateResult(UpdateResult answer) {
                result[0] = answer;
            }

            @Override
            public void onUpdateError(String error) {
                fail(error);
            }
        }).checkForUpdate();
        assertEquals("false Version 3.0.2.0-pro is available, you have 3.0.1.0-pro "
                        + server.baseUrl() + ApiStandIn.APK_PATH,
                result[0].isUpdated() + " " + result[0].getMessage() + " " + result[0].getNewVersionUrl());
    }
}
