/*
 * Serves a fixed set of languages to a list or spinner. CODES, NAMES and ICONS are parallel
 * arrays, so index i is one language's code, display name and flag. The caller supplies the row
 * layout and the ids of its text and image views; getLanguageCodes and indexOfLanguage map between
 * a list position and a saved code.
 */
package com.valvafen.orcatv.presentation.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.esp.technology.orca.pro.R;

import java.util.Arrays;

/**
 * The app's languages, each with its name and flag, in the order of getLanguageCodes().
 */
public class LanguageAdapter extends BaseAdapter {
    /**
     * The three arrays must keep the same length and order: getCount uses CODES.length, so a
     * shorter NAMES or ICONS would throw in getView.
     */
    private static final String[] CODES = {"en", "fr"};
    private static final String[] NAMES = {"English", "Français"};
    private static final int[] ICONS = {R.drawable.flag_en, R.drawable.flag_fr};

    private final LayoutInflater inflater;
    private final int layout;
    private final int nameId;
    private final int iconId;

    public LanguageAdapter(Context context, int layout, int nameId, int iconId) {
        this.inflater = LayoutInflater.from(context);
        this.layout = layout;
        this.nameId = nameId;
        this.iconId = iconId;
    }

    public String[] getLanguageCodes() {
        return CODES;
    }

    public int indexOfLanguage(String code) {
        // Returns -1 for null or a code not in CODES, e.g. "de"; "fr" gives 1.
        return Arrays.asList(CODES).indexOf(code);
    }

    @Override
    public int getCount() {
        return CODES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; text and flag are both set every time, so
        // nothing from the row's earlier position survives.
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        ((TextView) view.findViewById(nameId)).setText(NAMES[position]);
        ((ImageView) view.findViewById(iconId)).setImageResource(ICONS[position]);
        return view;
    }
}
