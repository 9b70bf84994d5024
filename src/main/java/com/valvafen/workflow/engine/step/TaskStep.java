/*
 * Adds nothing to Step; subclasses implement execute and end it with success, error or fail.
 */
package com.valvafen.workflow.engine.step;

import com.valvafen.workflow.engine.DownloadEvents;

/**
 * A step whose work is done in execute(), on the flow's thread.
 */
public abstract class TaskStep extends Step {
    public TaskStep(DownloadEvents events) {
        super(events);
    }
}
