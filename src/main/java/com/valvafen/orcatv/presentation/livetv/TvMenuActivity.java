/*
 * Lists the TV list's groups by name in a ListView built in code, with no layout file. A click
 * starts LiveTvActivity with the clicked group's id under ID_GROUP, the key LiveTvActivity reads.
 * Positions in the list match positions in groups because names is filled from groups in the same
 * order.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.model.group.ChannelGroup;
import com.valvafen.orcatv.presentation.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the TV list; choosing one opens its channels.
 */
public class TvMenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; the click listener indexes this same reference, so a click on row 2
        // opens groups.get(2).
        final List<ChannelGroup> groups = AppState.INSTANCE.getTvList().getGroups();
        List<String> names = new ArrayList<>();
        for (ChannelGroup group : groups) {
            names.add(group.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TvMenuActivity.this, LiveTvActivity.class);
                intent.putExtra("ID_GROUP", groups.get(position).getId());
                startActivity(intent);
            }
        });
        setContentView(list);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("sc_tv_menu");
    }
}
