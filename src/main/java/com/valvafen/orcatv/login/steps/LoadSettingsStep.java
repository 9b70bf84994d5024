/*
 * Fallback step that rebuilds the TV list from the JSON last saved by StoreUserDataStep instead of
 * downloading it. It publishes a type-402 status and parses the saved string with the same parser
 * TvListStep uses. The result is stored as TV with RESTORE set to true, which makes ApplyDataStep
 * skip the tokens and user options. Any exception is logged and ends in fail().
 */
package com.valvafen.orcatv.login.steps;

import com.valvafen.orcatv.storage.PreferenceStore;
import com.valvafen.orcatv.data.model.live.TvList;
import com.valvafen.orcatv.channel.groups.ChannelGroupParser;
import com.valvafen.workflow.engine.DownloadEvents;
import com.valvafen.workflow.engine.DownloadStatus;
import com.valvafen.workflow.engine.step.TaskStep;

public class LoadSettingsStep extends TaskStep {
    public LoadSettingsStep(DownloadEvents events) {
        super(events);
    }

    @Override
    public void execute() {
        try {
            sendMessage("Loading user settings", 402);
            String tvListJson = PreferenceStore.getTvList();
            TvList groups = ChannelGroupParser.parseChannelGroups(tvListJson);
            put("TV", groups);
            put("RESTORE", true);
            events.log("Loaded tv: " + tvListJson);
            success();
        } catch (Exception e) {
            events.log("Error Loading settings: " +e.getMessage());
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
