/*
 * Two-step activation workflow. It stores the given code as the CODE parameter, checks
 * connectivity, then sends the code to the server through LoginStep, which is the final step.
 * start() needs createSteps to have run first, since noInternetStep stays null until then.
 */
package com.valvafen.orcatv.login;

import com.valvafen.orcatv.core.flow.AppFlow;
import com.valvafen.orcatv.login.steps.ConnectivityStep;
import com.valvafen.orcatv.login.steps.LoginStep;
import com.valvafen.workflow.engine.param.Param;
import com.valvafen.workflow.engine.step.Step;

public class ActivationFlow extends AppFlow {
    private Step noInternetStep;
    private Step serverErrorStep;

    public ActivationFlow(String code) {
        // LoginStep reads this value back with get("CODE") when it builds its request body.
        addParam(new Param("CODE", code));
    }

    @Override
    protected void createSteps() {
        noInternetStep = new ConnectivityStep(this)
                .setErrorType(2);

        serverErrorStep = new LoginStep(this)
                .setErrorType(2);
    }

    @Override
    protected void linkSteps() {
        noInternetStep.setErrorMessage("No internet connection")
                .setNext(serverErrorStep);

        // The login step is final, so a successful activation ends the flow here.
        serverErrorStep.setErrorMessage("Can not access server, would you please try again later")
                .setFinal();
    }

    public void start() {
        startFrom(noInternetStep);
    }
}
