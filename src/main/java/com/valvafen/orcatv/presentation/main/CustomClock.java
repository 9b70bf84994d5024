/*
 * A TextClock that shows only the day of the month, in the font loaded from fonts/oswald_bold.ttf.
 */
package com.valvafen.orcatv.presentation.main;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextClock;

public class CustomClock extends TextClock {
    public CustomClock(Context context) {
        super(context);
        applyFormat();
    }

    public CustomClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFormat();
    }

    public CustomClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFormat();
    }

    private void applyFormat(){
        // A quoted space followed by d, so on the 7th it shows a space and then 7, with no leading
        // zero; both modes share the pattern, so the device's 24-hour setting makes no difference.
        setFormat12Hour("' 'd");
        setFormat24Hour("' 'd");

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/oswald_bold.ttf");
        setTypeface(tf);
    }
}
