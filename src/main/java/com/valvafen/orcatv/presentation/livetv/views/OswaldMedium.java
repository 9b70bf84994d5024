/*
 * Text view whose three constructors all end by setting the shared typeface
 * OrcaTvApplication.oswaldMedium, so XML inflation and code construction give the same font.
 */
package com.valvafen.orcatv.presentation.livetv.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.valvafen.orcatv.presentation.OrcaTvApplication;

public class OswaldMedium extends AppCompatTextView {
    public OswaldMedium(Context context) {
        super(context);
        applyTypeface();
    }

    public OswaldMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public OswaldMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    /**
     * Skipped in the layout editor; running after super means it replaces any typeface set by XML
     * attributes.
     */
    private void applyTypeface() {
        if (!isInEditMode())
            setTypeface(OrcaTvApplication.oswaldMedium);
    }

}
