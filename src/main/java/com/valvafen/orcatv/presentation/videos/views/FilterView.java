/*
 * Builds one focusable text per filter in a horizontal row, in list order; a null list gives an
 * empty row.
 */
package com.valvafen.orcatv.presentation.videos.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The filters a VOD group can be browsed by, side by side.
 */
public class FilterView extends LinearLayout {

    public FilterView(Context context, List<String> filters) {
        super(context);
        setOrientation(HORIZONTAL);
        if (filters != null) {
            for (String filter : filters) {
                TextView filterText = new TextView(context);
                filterText.setText(filter);
                // Padding values are pixels, not dp, so the spacing's size varies with screen
                // density.
                filterText.setPadding(16, 8, 16, 8);
                filterText.setFocusable(true);
                addView(filterText);
            }
        }
    }
}
