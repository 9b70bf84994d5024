/*
 * A step that fetches the VOD catalogue's structure and turns it into VodSection objects.
 * RequestStep.execute sends the request. onResponse walks data, then groups, then filters, and
 * puts the list and reports success only once the whole tree has parsed.
 */
package com.valvafen.orcatv.domain.login.steps;

import com.valvafen.orcatv.core.flow.steps.TokenRequestStep;
import com.valvafen.orcatv.data.model.VodGroup;
import com.valvafen.orcatv.data.model.VodSection;
import com.valvafen.orcatv.helper.ApiUrls;
import com.valvafen.workflow.engine.DownloadEvents;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the VOD sections with the access token from AuthenticationStep and puts them as
 * VOD_OPTIONS for ApplyDataStep.
 */
public class MoviesStep extends TokenRequestStep {
    public MoviesStep(DownloadEvents events) {
        super(events);
    }

    @Override
    public String getToken() {
        // The cast throws if the value stored under "tkn" is not a String.
        return (String) get("tkn");
    }

    @Override
    protected String getUrl() {
        return ApiUrls.getVodUrl();
    }

    @Override
    protected String getBody() {
        // TokenRequestStep.request does not send this; it posts only the URL and the token.
        return "";
    }

    @Override
    protected void onResponse(String response) {
        try {
            // Expected shape: {"data":[{"name","image","groups":[{"name","filters":["..."]}]}]}. A
            // missing key or a wrong type throws JSONException.
            JSONArray sectionsJson = new JSONObject(response).getJSONArray("data");
            List<VodSection> sections = new ArrayList<>();
            for (int i = 0; i < sectionsJson.length(); i++) {
                JSONObject sectionJson = sectionsJson.getJSONObject(i);
                JSONArray groupsJson = sectionJson.getJSONArray("groups");
                List<VodGroup> groups = new ArrayList<>();
                for (int j = 0; j < groupsJson.length(); j++) {
                    JSONObject groupJson = groupsJson.getJSONObject(j);
                    JSONArray filtersJson = groupJson.getJSONArray("filters");
                    List<String> filters = new ArrayList<>();
                    for (int k = 0; k < filtersJson.length(); k++) {
                        filters.add(filtersJson.getString(k));
                    }
                    groups.add(new VodGroup(groupJson.getString("name"), filters));
                }
                // Example: one section with two groups of three filters each gives one VodSection
                // holding two VodGroups, each with three strings.
                sections.add(new VodSection(sectionJson.getString("name"), sectionJson.getString("image"),
                        groups));
            }
            // The list is put only after every section has parsed, so a bad response leaves no
            // partial list.
            put("VOD_OPTIONS", sections);
            events.log("Vod parsing finished: nb sections " + sections.size());
            success();
        } catch (JSONException e) {
            events.log("Error parsing vod WS: " + e.getMessage());
            // A parse failure ends in error(), while a missing response ends in fail() in
            // RequestStep, so the two cases stay distinct.
            error();
        }
    }

    @Override
    protected String getTitle() {
        return "Updating Movies list";
    }
}
