/*
 * Shows one channel group's name and its channels by name. The group comes from the app-wide
 * channel manager, looked up by the integer that TvMenuActivity puts under ID_GROUP, and the
 * screen is reported on each resume.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.esp.technology.orca.pro.R;
import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.contract.channel.Channel;
import com.valvafen.orcatv.data.contract.channel.ChannelEntry;
import com.valvafen.orcatv.presentation.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the group that ID_GROUP names.
 */
public class LiveTvActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv);
        // A missing extra reads as 0.
        Channel group = AppState.INSTANCE.getChannelManager().findById(getIntent().getIntExtra("ID_GROUP", 0));
        List<String> names = new ArrayList<>();
        // When findById returns null, the title keeps the layout's text and the list still gets an
        // adapter, an empty one.
        if (group != null) {
            ((TextView) findViewById(R.id.live_tv_group)).setText(group.getName());
            // Names are added in channel order, so list position i is group.getChannels() entry i.
            for (ChannelEntry channel : group.getChannels()) {
                names.add(channel.getName());
            }
        }
        ((ListView) findViewById(R.id.live_tv_channels))
                .setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("sc_live_tv");
    }
}
