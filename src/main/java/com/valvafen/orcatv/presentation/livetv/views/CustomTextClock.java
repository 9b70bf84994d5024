/*
 * A TextClock that shows a three-letter French day name, the day of month, a three-letter French
 * month name and the year, in the font from fonts/roboto_regular.ttf. The names are fixed text
 * inside the pattern, so a receiver registered only while the view is attached rebuilds the
 * pattern on each date change.
 */
package com.valvafen.orcatv.presentation.livetv.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextClock;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class CustomTextClock extends TextClock {
    private final BroadcastReceiver dateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            applyFormat();
        }
    };

    public CustomTextClock(Context context) {
        super(context);
        applyFormat();
    }

    public CustomTextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFormat();
    }

    public CustomTextClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFormat();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes the names, which may have gone stale while the view was detached and the
        // receiver was not registered.
        applyFormat();
        getContext().registerReceiver(dateReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so a detached clock holds no
        // receiver.
        getContext().unregisterReceiver(dateReceiver);
    }

    /**
     * The day and month names are read when the clock is built and again when the date changes,
     * and placed in the pattern as fixed text. Only d and yyyy are formatted live.
     */
    private void applyFormat(){
        Locale locale = Locale.FRENCH;
        Calendar cal = GregorianCalendar.getInstance(TimeZone.getDefault(), locale);

        String dayName = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
        String monthName = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);

        // Keeps the first three characters: lundi becomes lun, and mai, exactly three long, stays
        // whole.
        String day = dayName.substring(0,3);
        String month = monthName.substring(0,3);

        // Quoted parts are literal: on day 5 with lun and jan this renders as lun, two spaces, 5,
        // a space, jan, a space and the four-digit year.
        setFormat12Hour("'"+ day + "'  d' "+ month +"' yyyy");
        setFormat24Hour("'"+ day + "'  d' "+ month +"' yyyy");

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_regular.ttf");
        setTypeface(tf);
    }
}
