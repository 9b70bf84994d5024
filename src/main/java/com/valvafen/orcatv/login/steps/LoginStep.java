/*
 * Activation request: sends the CODE parameter set by ActivationFlow, the TimeFormatter values and
 * a version string to the active-code URL. A result other than 1 shows the server msg as a
 * type-404 message and fails the step. A result of 1 saves esp_token, when present, as the refresh
 * token in PreferenceStore and succeeds; AuthenticationStep later sends that token back. A reply
 * that cannot be parsed calls error().
 */
package com.valvafen.orcatv.login.steps;

import com.valvafen.orcatv.core.flow.steps.RequestStep;
import com.valvafen.orcatv.helper.ApiUrls;
import com.valvafen.orcatv.helper.TimeFormatter;
import com.valvafen.orcatv.storage.PreferenceStore;
import com.valvafen.workflow.engine.DownloadEvents;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginStep extends RequestStep {
    public LoginStep(DownloadEvents events) {
        super(events);
    }

    @Override
    protected String getUrl() {
        return ApiUrls.getCheckActiveCodeUrl();
    }

    @Override
    protected String getBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("activeCode", get("CODE"));
            json.put("macaddress", TimeFormatter.getPaddedTime());
            json.put("version", "3.0.1.0-pro");
            json.put("macaddress_ethernet", TimeFormatter.getPaddedDuration());
        } catch (JSONException e) {
            events.log("Can not create a json for requesting tv list, check token! :" + e.getMessage());
        }
        events.log("Sending: " + json.toString());
        return json.toString();
    }

    @Override
    protected void onResponse(String response) {
        events.log(response);
        try {
            JSONObject json = new JSONObject(response);
            // Only a result of exactly 1 counts as success; msg is read only on the failure path.
            int  result = json.getInt("result");
            if (result != 1) {
                String msg = json.getString("msg");
                showMessage(msg, 404);
                fail();
            } else {
                // save esp token
                if (json.has("esp_token")) {
                    PreferenceStore.setRefreshToken(json.getString("esp_token"));
                }
                success();
            }
        } catch (JSONException e) {
            error();
        }

    }

    @Override
    protected String getTitle() {
        return "Longing in";
    }
}
