/*
 * First step of both flows. It succeeds when Android reports an active network that is connected
 * or connecting, and otherwise calls error(). The check uses the application context, so it does
 * not depend on any activity.
 */
package com.valvafen.orcatv.login.steps;

import android.content.Context;
import android.net.ConnectivityManager;

import com.valvafen.orcatv.core.flow.steps.AppStep;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.workflow.engine.DownloadEvents;

public class ConnectivityStep extends AppStep {

    public ConnectivityStep(DownloadEvents events) {
        super(events);
    }

    @Override
    public void execute() {
        boolean connected = isNetworkAvailable();
        events.log("Connected:" + connected);
        if (connected) {
            success();
        } else {
            error();

        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) OrcaTvApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; the null check comes first,
        // so isConnectedOrConnecting is only called on a real result.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
