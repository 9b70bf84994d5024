/*
 * Turns a map from colour name to drawable resource into list rows, each showing the name beside
 * its drawable. The keys and values are copied into two lists, which stay aligned by position
 * because a map iterates its keySet and values in the same order. Row order is the given map's
 * iteration order, insertion order for a LinkedHashMap.
 */
package com.valvafen.orcatv.presentation.settings.subtitles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.esp.technology.orca.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each subtitle colour's name beside its swatch, in the map's order.
 */
public class SubtitleColorAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<String> names;
    private final List<Integer> swatches;

    public SubtitleColorAdapter(Context context, Map<String, Integer> colors) {
        this.inflater = LayoutInflater.from(context);
        // Copied once, so later changes to the map don't reach the adapter.
        this.names = new ArrayList<>(colors.keySet());
        this.swatches = new ArrayList<>(colors.values());
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both views are set on every call, so a recycled row shows only this position's name and
        // swatch.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.subtitle_color_item, parent, false);
        ((TextView) view.findViewById(R.id.sub_color_text)).setText(names.get(position));
        ((ImageView) view.findViewById(R.id.sub_color_view)).setImageResource(swatches.get(position));
        return view;
    }
}
