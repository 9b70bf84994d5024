/*
 * Steps hold this as events: Step.start calls progress, success and error call publish, and get
 * and put are the shared store that Step's own get and put wrap.
 */
package com.valvafen.workflow.engine;

/**
 * What a step reports to the flow that runs it, and the params the steps share.
 */
public interface DownloadEvents {
    void log(String message);

    void publish(DownloadStatus status);

    void progress(int progress);

    Object get(String name);

    void put(String name, Object value);

    /**
     * Called on the flow's thread.
     */
    interface Listener {
        void onProgress(int progress);

        void onStatus(DownloadStatus status);
    }
}
