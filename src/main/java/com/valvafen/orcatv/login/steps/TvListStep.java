/*
 * Downloads the channel list using the access token that AuthenticationStep put under tkn, sending
 * it both as the request token and in the body. The reply is parsed into a TvList and stored under
 * TV. The raw text goes under TV-RAW for StoreUserDataStep, and RESTORE is set to false so
 * ApplyDataStep applies the new login data. A parse failure calls error().
 */
package com.valvafen.orcatv.login.steps;

import com.valvafen.orcatv.core.flow.steps.TokenRequestStep;
import com.valvafen.orcatv.helper.ApiUrls;
import com.valvafen.orcatv.data.model.live.TvList;
import com.valvafen.orcatv.channel.groups.ChannelGroupParser;
import com.valvafen.workflow.engine.DownloadEvents;

import org.json.JSONException;
import org.json.JSONObject;

public class TvListStep extends TokenRequestStep {
    public TvListStep(DownloadEvents events) {
        super(events);
    }

    @Override
    public String getToken() {
        return (String) get("tkn");
    }

    @Override
    protected String getUrl() {
        return ApiUrls.getLiveTvUrl();
    }

    @Override
    protected String getBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", get("tkn"));
        } catch (JSONException e) {
            events.log("Can not create a json for requesting tv list, check token! :" + e.getMessage());
        }
        return json.toString();
    }

    @Override
    protected void onResponse(String response) {

        try {
            // parse response
            TvList tv = ChannelGroupParser.parseChannelGroups(response);
            put("TV", tv);
            // Keeping the raw string lets a later fallback run rebuild the list through
            // LoadSettingsStep without making this request.
            put("TV-RAW", response);
            put("RESTORE", false);
            events.log("Tv parsing finished: nb Groups" + tv.getGroups().size());
            success();

        } catch (JSONException e) {
            e.printStackTrace();
            events.log("Error parsing tv WS: " + e.getMessage());
            error();
        }
    }

    @Override
    protected String getTitle() {
        return "Updating TV list";
    }
}
