/*
 * Fetches the now-and-next guide entry for one channel and hands it to an EpgCallback. run() does
 * not do the work itself: it starts a new background thread and returns at once, so the callback
 * fires on that thread, not on the caller's. The thread posts the channel id and token to the live
 * EPG URL. It parses the JSON reply into two Program objects wrapped in a ChannelSchedule, then
 * reports through either onChannelLoaded or onError.
 */
package com.valvafen.orcatv.epg;

import android.util.Log;

import com.valvafen.orcatv.helper.ApiClient;
import com.valvafen.orcatv.helper.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class EpgLoader implements Runnable {
    private EpgCallback listener;
    private String channelId;

    private String token;

    public EpgLoader(EpgCallback listener, String id, String token){
        this.listener = listener;
        this.channelId = id;
        this.token = token;
    }
    @Override
    public void run() {
        // Each call to run() starts its own thread, so a listener that touches the UI has to move
        // the result onto the UI thread itself.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ApiUrls.getLiveEpgUrl();
                ApiClient client = new ApiClient();
                String response = client.postChannel(url, channelId,token);
                // A null reply is reported as "No Data" and an empty string as "JSON is empty";
                // only a non-empty reply reaches the parser.
                if (response != null){
                    if (response.length() > 0 ){
                        try{
                            JSONObject json = new JSONObject(response);
                            // Missing top-level fields fall back to 0 or "". The two program
                            // objects are read with getJSONObject, so a reply lacking either one
                            // throws and ends in onError("Can not parse data").
                            int channel_id = json.has("channel_Id") ? json.getInt("channel_Id"):0;
                            String channel_name = json.has("channel_Name") ? json.getString("channel_Name"):"";
                            JSONObject programObj = json.getJSONObject("chanel_Program_Now");
                            String start =programObj.has("program_Start")? programObj.getString("program_Start"):"";
                            String stop = programObj.has("program_Stop") ? programObj.getString("program_Stop"):"";
                            String name = programObj.has("program_Name")?programObj.getString("program_Name"):"";
                            // Keys are matched exactly as the server spells them, such as
                            // "program_Descriptio" and "chanel_Program_Now". A key spelled any
                            // other way is treated as absent and yields an empty string.
                            String desc = programObj.has("program_Descriptio")? programObj.getString("program_Descriptio"):"";
                            Program now = new Program(start,stop,name,desc);

                            JSONObject nextProgram = json.getJSONObject("chanel_Program_Next");
                            String startNxt = nextProgram.has("program_Start")? nextProgram.getString("program_Start"):"";
                            String stopNxt =nextProgram.has("program_Stop")? nextProgram.getString("program_Stop"):"";
                            String nameNxt = nextProgram.has("program_Name")?nextProgram.getString("program_Name"):"";
                            String descNxt = nextProgram.has("program_Descriptio")? nextProgram.getString("program_Descriptio"):"";
                            Program next = new Program(startNxt,stopNxt,nameNxt,descNxt);
                            ChannelSchedule channel = new ChannelSchedule(channel_id,channel_name,now,next);

                            listener.onChannelLoaded(channel);
                        }catch (JSONException e ){
                            Log.d("EPJ OBJECTs" ,"ERROR PARSING");
                            listener.onError("Can not parse data");
                        }
                    }else{
                        if (listener != null)
                           listener.onError("JSON is empty");
                    }
                }else {
                    if (listener != null)
                        listener.onError("No Data");
                }
            }
        });
        t.start();
    }
}
