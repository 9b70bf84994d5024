/*
 * Base of a download flow. The constructor builds and links the steps through the two abstract
 * hooks, and startFrom publishes STARTED before starting the first step. Steps share values
 * through get and put, which are synchronized on the flow. Statuses and progress reach the
 * listener only when one has been set.
 */
package com.valvafen.orcatv.core.flow;

import android.util.Log;

import com.valvafen.workflow.engine.DownloadEvents;
import com.valvafen.workflow.engine.DownloadStatus;
import com.valvafen.workflow.engine.param.Param;
import com.valvafen.workflow.engine.step.Step;

import java.util.HashMap;
import java.util.Map;

/**
 * The DownloadEvents that the steps are built with: it holds the params that the steps get and
 * put, and hands their progress and statuses to the listener, on the flow's thread.
 */
public abstract class AppFlow implements DownloadEvents {
    public static final int STARTED = 0;
    private static final String TAG = "AppFlow";

    private final Map<String, Object> params = new HashMap<>();
    private DownloadEvents.Listener listener;
    private boolean debug;

    /**
     * The hooks run before the subclass's own field initializers, so a subclass field with an
     * initializer would overwrite a step assigned to it in createSteps.
     */
    public AppFlow() {
        createSteps();
        linkSteps();
    }

    protected abstract void createSteps();

    protected abstract void linkSteps();

    public void addParam(Param param) {
        // Writes to the same map as put, so any step can read a param added here through get.
        put(param.getName(), param.getValue());
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setListener(DownloadEvents.Listener listener) {
        this.listener = listener;
    }

    public void reportError(String message) {
        Log.e(TAG, message);
    }

    protected void startFrom(Step step) {
        // Status code 0 with a null message, sent before the first step can publish anything.
        publish(new DownloadStatus(STARTED, null));
        step.start();
    }

    @Override
    public void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void publish(DownloadStatus status) {
        // With no listener set, statuses are dropped rather than queued.
        if (listener != null) {
            listener.onStatus(status);
        }
    }

    @Override
    public void progress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    public synchronized Object get(String name) {
        return params.get(name);
    }

    @Override
    public synchronized void put(String name, Object value) {
        params.put(name, value);
    }
}
