/*
 * Saves the raw TV list JSON that TvListStep put under TV-RAW into PreferenceStore, after
 * publishing a type-402 status. LoadSettingsStep parses that saved string on the fallback path. A
 * value of the wrong type fails the cast and ends in fail().
 */
package com.valvafen.orcatv.login.steps;

import com.valvafen.orcatv.storage.PreferenceStore;
import com.valvafen.workflow.engine.DownloadEvents;
import com.valvafen.workflow.engine.DownloadStatus;
import com.valvafen.workflow.engine.step.TaskStep;

public class StoreUserDataStep extends TaskStep {
    public StoreUserDataStep(DownloadEvents events) {
        super(events);
    }

    @Override
    public void execute() {
        try {
            sendMessage("Loading user data", 402);
            // update local list
            PreferenceStore.setTvList((String) get("TV-RAW"));
            success();
        } catch (Exception e) {
            events.log("Error storing settings: " + e);
            fail();
        }
    }

    /**
     * Wraps the text and type in a DownloadStatus and publishes it on the flow's events.
     */
    private void sendMessage(String msg, int type) {
        DownloadStatus status = new DownloadStatus();
        status.setType(type);
        status.setMessage(msg);
        events.publish(status);
    }
}
