/*
 * Startup workflow: it checks the network and authenticates the device, then downloads the TV list
 * and movies, saves the raw TV list and applies everything to AppState. authStep has settingsStep
 * as its fallback, which rebuilds the TV list from the saved copy and jumps straight to
 * applyDataStep. Steps share data through put/get keys such as "TV", "RESTORE" and "tkn", so the
 * order matters: ApplyDataStep needs whichever branch ran to have stored those values.
 */
package com.valvafen.orcatv.login;

import com.valvafen.orcatv.core.flow.AppFlow;
import com.valvafen.orcatv.login.steps.ApplyDataStep;
import com.valvafen.orcatv.login.steps.AuthenticationStep;
import com.valvafen.orcatv.login.steps.ConnectivityStep;
import com.valvafen.orcatv.login.steps.LoadSettingsStep;
import com.valvafen.orcatv.domain.login.steps.MoviesStep;
import com.valvafen.orcatv.login.steps.StoreUserDataStep;
import com.valvafen.orcatv.login.steps.TvListStep;
import com.valvafen.workflow.engine.step.Step;

public class MainFlow extends AppFlow {
    private Step connectivityStep;
    private Step authStep;
    private Step tvListStep;
    private Step moviesStep;
    private Step applyDataStep;
    private Step userDataStep;
    private Step settingsStep;

    public MainFlow() {
    }

    public void start() {
        startFrom(connectivityStep);
    }

    @Override
    protected void createSteps() {
        // Along the main path, the progress values rise 10, 20, 50, 70, 90, 100; settingsStep's 50
        // belongs to the fallback branch.
        connectivityStep = new ConnectivityStep(this)
                .setErrorType(2)
                .setProgress(10);

        authStep = new AuthenticationStep(this)
                .setErrorType(2)
                .setProgress(20);

        tvListStep = new TvListStep(this)
                .setErrorType(2)
                .setProgress(50);

        moviesStep = new MoviesStep(this)
                .setErrorType(2)
                .setProgress(70);

        userDataStep = new StoreUserDataStep(this)
                .setProgress(90);

        settingsStep = new LoadSettingsStep(this)
                .setProgress(50);

        applyDataStep = new ApplyDataStep(this)
                .setProgress(100);
    }

    @Override
    protected void linkSteps() {
        connectivityStep.setErrorMessage("Please check your internet Connection")
                .setNext(authStep);

        // On the fallback route the flow continues at settingsStep instead of tvListStep,
        // restoring the saved TV list rather than downloading it.
        authStep.setFallback(settingsStep)
                .setNext(tvListStep);

        settingsStep.setErrorMessage("Error Login").setNext(applyDataStep);

        tvListStep.setErrorMessage("Error updating TV list!")
                .setNext(moviesStep);

        moviesStep.setErrorMessage("Error updating Movies list!")
                .setNext(userDataStep);

        // Both branches meet at applyDataStep, the only step marked final in this flow.
        userDataStep.setErrorMessage("Failed to load user data").setNext(applyDataStep);

        applyDataStep.setErrorMessage("Internal Error").setFinal();


    }
}
