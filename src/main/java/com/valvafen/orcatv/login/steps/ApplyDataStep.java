/*
 * Final step that copies the data gathered by earlier steps into the AppState singleton. It
 * installs the TV list and the RESTORE flag on every run. Only on a fresh login (RESTORE false)
 * does it also set the VOD options, both tokens and the user options, then notify SessionManager.
 * Any exception along the way, such as a failed cast, is logged and turned into fail().
 */
package com.valvafen.orcatv.login.steps;

import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.UserOptions;
import com.valvafen.orcatv.data.model.live.TvList;
import com.valvafen.orcatv.domain.system.SessionManager;
import com.valvafen.workflow.engine.DownloadEvents;
import com.valvafen.workflow.engine.step.TaskStep;

import java.util.List;

public class ApplyDataStep extends TaskStep {
    public ApplyDataStep(DownloadEvents events) {
        super(events);
    }

    @Override
    public void execute() {
        try {
            // get tv
            TvList tv = (TvList) get("TV");

            // RESTORE is put by TvListStep as false and by LoadSettingsStep as true, and it
            // decides whether the login data below is applied.
            boolean restore_settings = (Boolean) get("RESTORE");

            // apply data
            AppState.INSTANCE.clear();
            AppState.INSTANCE.setTvList(tv);
            AppState.INSTANCE.setRestored(restore_settings);

            if (!restore_settings) {
                List vodOptions = (List) get("VOD_OPTIONS");
                String accessTkn = (String) get("tkn");
                String refreshTkn = (String) get("refresh_tkn");
                UserOptions options = (UserOptions) get("OPTIONS");

                AppState.INSTANCE.setVodOptions(vodOptions);
                AppState.INSTANCE.setAccessToken(accessTkn);
                AppState.INSTANCE.setRefreshToken(refreshTkn);
                AppState.INSTANCE.setOptions(options);


                SessionManager.instance.onLoggedIn();
            }

            // The list is initialized only after AppState already holds it and any login data.
            tv.initialize();
            success();
        } catch (Exception e) {
            events.log("Error setting data: " + e.getMessage());
            fail();
        }

    }
}
