/*
 * Steps form a chain through setNext, each execute ending in success, error or fail; the setters
 * return this so a step can be configured in one expression. DONE is published only by a step
 * marked final, and a step that is neither final nor linked ends on success without publishing
 * anything. Everything runs on the calling thread: start calls execute, which calls success, which
 * starts the next step.
 */
package com.valvafen.workflow.engine.step;

import com.valvafen.workflow.engine.DownloadEvents;
import com.valvafen.workflow.engine.DownloadStatus;

/**
 * One link of a flow. success() runs the next step, or publishes 1 after the final one; error()
 * publishes the error type with the error message; fail() runs the fallback where one is set and
 * otherwise ends like error().
 */
public abstract class Step {
    public static final int DONE = 1;
    public static final int DEFAULT_ERROR = 2;

    protected final DownloadEvents events;
    private Step next;
    private Step fallback;
    private boolean last;
    /**
     * Without setErrorType an error publishes code 2 with errorMessage, which stays null unless
     * set.
     */
    private int errorType = DEFAULT_ERROR;
    /**
     * -1 means no progress is reported; after setProgress(40), start() sends 40 before execute.
     */
    private int progress = -1;
    private String errorMessage;

    public Step(DownloadEvents events) {
        this.events = events;
    }

    public abstract void execute();

    /**
     * Reports this step's progress, then executes it.
     */
    public void start() {
        if (progress >= 0) {
            events.progress(progress);
        }
        execute();
    }

    public Step setErrorType(int errorType) {
        this.errorType = errorType;
        return this;
    }

    public Step setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public Step setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public Step setNext(Step next) {
        this.next = next;
        return this;
    }

    public Step setFallback(Step fallback) {
        this.fallback = fallback;
        return this;
    }

    public Step setFinal() {
        this.last = true;
        return this;
    }

    protected void success() {
        // A final step publishes DONE and never starts next, even when one is set.
        if (last) {
            events.publish(new DownloadStatus(DONE, null));
        } else if (next != null) {
            next.start();
        }
    }

    protected void error() {
        events.publish(new DownloadStatus(errorType, errorMessage));
    }

    protected void fail() {
        if (fallback != null) {
            // The fallback's outcome replaces this step's own; this step's errorType and
            // errorMessage go unused then.
            fallback.start();
        } else {
            error();
        }
    }

    protected Object get(String name) {
        return events.get(name);
    }

    protected void put(String name, Object value) {
        events.put(name, value);
    }
}
