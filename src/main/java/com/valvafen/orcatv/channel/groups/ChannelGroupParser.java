/*
 * Turns a JSON channel listing into a ChannelGroupList titled "TV", with one group per entry of
 * the top-level "data" array plus a favorites group appended last. parseChannelGroups drives the
 * walk, parseChannelGroup builds each category and parseChannel builds each channel. Both helpers
 * share the single favorites group and the favorites map, which is read once from AppState. Any
 * missing required key raises a JSONException out of parseChannelGroups, so one bad entry aborts
 * the whole result.
 */
package com.valvafen.orcatv.channel.groups;

import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.contract.channel.Channel;
import com.valvafen.orcatv.data.contract.channel.ChannelEntry;
import com.valvafen.orcatv.data.contract.channel.ChannelGroupList;
import com.valvafen.orcatv.data.model.channel.ChannelItem;
import com.valvafen.orcatv.data.model.group.ChannelGroup;
import com.valvafen.orcatv.data.model.group.ChannelGroupListImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelGroupParser {

    /**
     * Parse the channel list json to channel list object.
     * Also make a favorite list.
     */
    public static ChannelGroupList parseChannelGroups(String jsonData) throws JSONException {
        // The favorites group starts empty with a fixed id and is filled while channels are
        // parsed, so it must exist before the category loop runs.
        ChannelGroup favoriteGroup = new ChannelGroup.Builder().setId(-3200)
                .setImage("")
                .setChannels(new ArrayList<ChannelEntry>())
                .setName("FAVORITE")
                .build();

        // Only the keys of this map are consulted, in the form groupId-channelId; its values are
        // not read here.
        Map<String, String> favoriteKeys = AppState.INSTANCE.getFavorites();
        ChannelGroupList channelGroupList = new ChannelGroupListImpl();
        channelGroupList.setTitle("TV");

        JSONObject jsonObject = new JSONObject(jsonData);
        JSONArray jsonCategoryArray = jsonObject.getJSONArray("data");

        // create the categories
        for (int i = 0; i < jsonCategoryArray.length(); i++) {
            parseChannelGroup(channelGroupList, jsonCategoryArray, i, favoriteGroup, favoriteKeys);
        }
        // Added after the loop, so the favorites group comes after every parsed category, even
        // when it holds no channels.
        channelGroupList.addGroup(favoriteGroup);
        return channelGroupList;
    }

    private static void parseChannelGroup(ChannelGroupList channelGroupList, JSONArray jsonCategoryArray, int position,
                                          Channel favoriteGroup, Map<String, String> favoriteKeys) throws JSONException {
        JSONObject channelGroupJson = jsonCategoryArray.getJSONObject(position);

        ChannelGroup.Builder builder = new ChannelGroup.Builder();
        builder.setId(channelGroupJson.getInt("group_id"))
                .setName(channelGroupJson.getString("group_name"))
                .setImage(channelGroupJson.getString("group_image"));

        JSONArray jsonChannelsArray = channelGroupJson.getJSONArray("channels");
        List<ChannelEntry> channelEntries = new ArrayList<>();

        int groupId = channelGroupJson.getInt("group_id");

        for (int j = 0; j < jsonChannelsArray.length(); j++) {
            parseChannel(jsonChannelsArray, channelEntries, j, groupId, favoriteGroup, favoriteKeys);
        }

        // Channels are parsed before the group is built, so the group object does not exist yet
        // while parseChannel runs; each channel's owner is set afterwards in the loop below.
        builder.setChannels(channelEntries);
        ChannelGroup channelGroup = builder.build();

        // check whether the group is secure or not
        if (channelGroupJson.getBoolean("secure")) {

            channelGroup.setSecure(true);
            channelGroup.setSecurityCode(channelGroupJson.getString("security_code"));
        }

        // Set the owner of each channel as the parent category
        for (ChannelEntry channel : channelEntries) {
            // A favorite channel is the same object in both its category and the favorites group,
            // so its group points at the category, not at the favorites group.
            channel.setGroup(channelGroup);
        }

        // Add the category to the category list
        channelGroupList.addGroup(channelGroup);
    }

    /**
     * Builds one channel from its JSON object and appends it to channelEntries, and also to the
     * favorites group if its key is in favoriteKeys; channel_id, channel_name, channel_url,
     * channel_image, channel_player and have_epg are required.
     */
    private static void parseChannel(JSONArray jsonChannelsArray, List<ChannelEntry> channelEntries, int position, int groupId,
                                     Channel favoriteGroup, Map<String, String> favoriteKeys) throws JSONException {
        JSONObject channelJson = jsonChannelsArray.getJSONObject(position);

        ChannelItem.Builder builder = new ChannelItem.Builder();
        builder.setId(channelJson.getInt("channel_id"))
                .setName(channelJson.getString("channel_name"))
                .setUrl(channelJson.getString("channel_url"))
                .setImage(channelJson.getString("channel_image"))
                .setPlayer(channelJson.getInt("channel_player"));
        ChannelItem channel = builder.build();
        // have_timeshift is optional: if reading it throws for any reason, the exception is
        // swallowed and the channel keeps false.
        Boolean haveTimeshift = false;
        try {
            haveTimeshift = channelJson.getBoolean("have_timeshift");
        } catch (Exception ignored) {

        }
        channel.setHaveEpg(channelJson.getBoolean("have_epg"));
        channel.setHaveTimeshift(haveTimeshift);
        // Position is the index within this category's channels array, so the first channel of
        // every group gets 0.
        channel.setPosition(position);

        if (channelJson.has("username")) {
            channel.setUsername(channelJson.getString("username"));
        }
        if (channelJson.has("password")) {
            channel.setPassword(channelJson.getString("password"));
        }


        // Check if channel is favorite
        String key = groupId + "-" + channel.getId();
        // For example, group_id 5 and channel_id 12 give the key "5-12"; favorites are added in
        // category order, then in channel order.
        if (favoriteKeys.containsKey(key)) {
            channel.setFavorite(true);
            favoriteGroup.addChannel(channel);
        }
        channelEntries.add(channel);

    }
}
