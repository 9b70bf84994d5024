/*
 * Sends getUrl and getToken through postJsonWithBearer instead of posting getBody. Everything
 * else, including the no-answer failure, follows RequestStep.execute.
 */
package com.valvafen.orcatv.core.flow.steps;

import com.valvafen.orcatv.helper.ApiClient;
import com.valvafen.workflow.engine.DownloadEvents;

/**
 * A request made with getToken() as the bearer token.
 */
public abstract class TokenRequestStep extends RequestStep {
    public TokenRequestStep(DownloadEvents events) {
        super(events);
    }

    /**
     * Read again on every request, so a token that was put after construction is still used.
     */
    public abstract String getToken();

    @Override
    protected String request(ApiClient client) {
        return client.postJsonWithBearer(getUrl(), getToken());
    }
}
