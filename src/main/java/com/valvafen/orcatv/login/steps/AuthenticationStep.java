/*
 * Device login request: builds a JSON body describing the device, posts it to the check URL and
 * turns the reply into flow data. A result of 1 stores user options under OPTIONS and the two
 * tokens under tkn and refresh_tkn for later steps. A result of 5 shows the url_new_apk value as a
 * type-405 message, and any other result shows the server's msg as type 403. A reply that cannot
 * be parsed calls error().
 */
package com.valvafen.orcatv.login.steps;

import android.bluetooth.BluetoothAdapter;
import android.os.Binder;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valvafen.orcatv.core.flow.steps.RequestStep;
import com.valvafen.orcatv.helper.ApiUrls;
import com.valvafen.orcatv.helper.TimeFormatter;
import com.valvafen.orcatv.storage.PreferenceStore;
import com.valvafen.orcatv.data.UserOptions;
import com.valvafen.workflow.engine.DownloadEvents;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationStep extends RequestStep {
    public AuthenticationStep(DownloadEvents events) {
        super(events);
    }

    @Override
    protected String getUrl() {
        String url = ApiUrls.getCheckMacAddrUrl();
        events.log("Requesting url: " +url);
        return ApiUrls.getCheckMacAddrUrl();
    }

    @Override
    protected String getBody() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        JSONObject json = new JSONObject();
        try {
            // The macaddress fields come from TimeFormatter.getPaddedTime and getPaddedDuration.
            // LoginStep sends the same values, and onResponse stores getPaddedTime as the user's
            // mac address.
            String mac = TimeFormatter.getPaddedTime();
            String device = Build.MODEL;
            String brand = Build.BRAND + " " + Build.PRODUCT;
            String android_version = Build.VERSION.RELEASE;
            String build = "3.0.1.0-pro";
            int UID = Binder.getCallingUid();
            int apiVer = Build.VERSION.SDK_INT;
            String macAddrETrnet = TimeFormatter.getPaddedDuration();
            String token = FirebaseInstanceId.getInstance().getToken();
            json.put("macaddress", mac);
            json.put("version", build);
            json.put("deviceModel", device);
            json.put("UID", UID);
            json.put("androidVersion", android_version);
            json.put("deviceSdkApi", apiVer);
            json.put("firebase_token", token);
            json.put("macaddress_ethernet", macAddrETrnet);

            // A refresh token saved earlier by LoginStep from its esp_token reply is sent back
            // under the same key.
            if (PreferenceStore.hasRefreshToken()) {
                json.put("esp_token", PreferenceStore.getRefreshToken());
            }

            // Without a Bluetooth adapter no deviceName is sent; deviceBrand is sent either way.
            if (mBluetoothAdapter == null) {
                json.put("deviceBrand", brand);
            } else {
                String deviceName = mBluetoothAdapter.getName();
                json.put("deviceName", deviceName);
                json.put("deviceBrand", brand);
            }
        } catch (JSONException e) {
            events.log("Error putting mac into json object :" + e.getMessage());

        }
        return json.toString();
    }

    @Override
    protected void onResponse(String response) {
        try {
            events.log("login: response received");
            JSONObject json = new JSONObject(response);
            // result and msg are read with getInt and getString, so a reply missing either one
            // throws and reaches error(), even an update notice.
            int result = json.getInt("result");
            String msg = json.getString("msg");


            if (result == 5) {
                events.log("Updating apk");
                events.log(response);
                showMessage(json.getString("url_new_apk"), 405);
            } else if (result != 1) {
                events.log("Error Auth: " + msg);
                showMessage(msg, 403);
            } else {
                String userName = json.getString("username");
                // The key contains a space ("expire date") and has to match the server reply
                // exactly.
                String expire_date = json.getString("expire date");
                UserOptions.Builder builder = new UserOptions.Builder();
                builder.setUserName(userName).setMessage(msg).setExpireDate(expire_date).setMacAddress(TimeFormatter.getPaddedTime());
                // OPTIONS, tkn and refresh_tkn are read later by ApplyDataStep, and tkn also by
                // TvListStep.
                put("OPTIONS", builder.build());

                String tkn = json.getString("access_token");
                String refreshTkn = json.getString("refresh_token");
                events.log("Token received");
                events.log("Refresh TOKEN received");
                events.log("username: " + userName);
                events.log("mac: " + TimeFormatter.getPaddedDuration());
                put("tkn", tkn);
                put("refresh_tkn", refreshTkn);
                // success() is called only after every value has been put, so later steps see all
                // of them.
                success();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            error();
        }
    }

    @Override
    protected String getTitle() {
        return "Authentication";
    }
}
