/*
 * Receives an UpdateResult from UpdateChecker, or an error message.
 */
package com.valvafen.orcatv.update;

public interface UpdateListener {
    void onUpdateResult(UpdateResult result);
    void onUpdateError(String error);
}
