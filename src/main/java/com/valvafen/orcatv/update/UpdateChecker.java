/*
 * Asks the update endpoint whether the app is current by posting a JSON body built from the user
 * session. It then reports either an UpdateResult or an error string to an UpdateListener.
 */
package com.valvafen.orcatv.update;

import android.util.Log;

import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.UserSession;
import com.valvafen.orcatv.helper.ApiClient;
import com.valvafen.orcatv.helper.ApiUrls;
import com.valvafen.orcatv.helper.TimeFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {

    private UpdateListener listener;

    public UpdateChecker(UpdateListener listener) {
        this.listener = listener;
    }

    public void checkForUpdate() {
        String url = ApiUrls.getCheckUpdateUrl();
        // The body is built before the request and reads the session's username, so AppState must
        // already hold a user session.
        String json = buildUpdateRequestJson();
        ApiClient http = new ApiClient();
        String jsonData = http.postJson(url, json);

        if (jsonData == null) {
            listener.onUpdateError("No Data");
            return;
        }

        if (jsonData.length() == 0) {
            listener.onUpdateError("JSON is empty");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // All three keys are optional: a missing isUpdated counts as false and missing strings
            // become null, so an empty JSON object still produces a result.
            boolean isUpdated = jsonObject.has("isUpdated") ? jsonObject.getBoolean("isUpdated") : false;
            String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : null;
            String url_new_version = jsonObject.has("url_new_version") ? jsonObject.getString("url_new_version") : null;
            UpdateResult result = new UpdateResult(isUpdated, msg, url_new_version);
            listener.onUpdateResult(result);
        } catch (JSONException e) {
            listener.onUpdateError("Can not parse data");
        }
    }


    /**
     * Package-private. A failing put is only logged, and the keys already added are still returned
     * as the request body.
     */
    String buildUpdateRequestJson() {
        UserSession session = AppState.INSTANCE.getUserSession();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("current_version", "3.0.1.0-pro");
            jsonObject.put("username", session.getUsername());
            jsonObject.put("device_mac", TimeFormatter.getPaddedTime());
        } catch (JSONException e) {
            Log.d("UpdateWs", "Error putting data into json object :" + e.getMessage());
        }
        return jsonObject.toString();
    }

}
