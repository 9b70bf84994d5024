/*
 * Base of the app's steps; it only passes the DownloadEvents up to TaskStep.
 */
package com.valvafen.orcatv.core.flow.steps;

import com.valvafen.workflow.engine.DownloadEvents;
import com.valvafen.workflow.engine.step.TaskStep;

/**
 * The app's own steps.
 */
public abstract class AppStep extends TaskStep {
    public AppStep(DownloadEvents events) {
        super(events);
    }
}
