/*
 * Runs one HTTP exchange as a step. execute logs getTitle, calls request with a new ApiClient, and
 * then either fails or hands the text to onResponse. Subclasses supply the URL, body, title and
 * parsing, and may override request to change how the call is made, as TokenRequestStep does.
 */
package com.valvafen.orcatv.core.flow.steps;

import com.valvafen.orcatv.helper.ApiClient;
import com.valvafen.workflow.engine.DownloadEvents;
import com.valvafen.workflow.engine.DownloadStatus;

/**
 * POSTs getBody() to getUrl() and hands the answer to onResponse. A request that gets no answer
 * fails.
 */
public abstract class RequestStep extends AppStep {
    public RequestStep(DownloadEvents events) {
        super(events);
    }

    protected abstract String getUrl();

    protected abstract String getBody();

    protected abstract void onResponse(String response);

    protected abstract String getTitle();

    protected String request(ApiClient client) {
        return client.postJson(getUrl(), getBody());
    }

    @Override
    public void execute() {
        events.log(getTitle());
        // Each run builds its own ApiClient, so runs share no client state.
        String response = request(new ApiClient());
        if (response == null) {
            events.log(getTitle() + ": no answer");
            fail();
        } else {
            onResponse(response);
        }
    }

    /**
     * The code becomes the DownloadStatus code, and AppFlow.publish forwards it only if a listener
     * is set.
     */
    protected void showMessage(String message, int code) {
        events.publish(new DownloadStatus(code, message));
    }
}
