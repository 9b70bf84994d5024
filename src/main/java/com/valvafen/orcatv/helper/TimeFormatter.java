/*
 * Gives each single-character part of a colon-separated time string held by OrcaTvApplication a
 * leading zero.
 */
package com.valvafen.orcatv.helper;

import com.valvafen.orcatv.presentation.OrcaTvApplication;

public class TimeFormatter {

    public static String getPaddedTime() {
        return getPaddedTimeFromApp();
    }

    private static  String getPaddedTimeFromApp() {
        String time = OrcaTvApplication.getTime();
        return padTimeParts(time);
    }

    // Left-pads every single-character, colon-separated part with "0".
    public static String padTimeParts(String time) {

        // Null gives an empty string. Empty input also gives an empty string, because its one
        // empty part stays unpadded and the trailing colon is removed.
        if(time == null) return "";

        String[] TimeNumberArrays = time.split(":");
        String padTimeValue = "";

        for (String _timeValue : TimeNumberArrays){

            // Example: "9:5:30" becomes "09:05:30"; parts of two or more characters are kept as
            // they are.
            if (_timeValue.length() == 1) {
                _timeValue = "0" + _timeValue;
            }
            padTimeValue += _timeValue + ":";
        }

        if (padTimeValue.endsWith(":")) {
            padTimeValue = padTimeValue.substring(0, padTimeValue.length() - 1);
        }

        return padTimeValue;
    }

    public static String getPaddedDuration() {
        return getPaddedDurationFromApp();
    }

    private static String getPaddedDurationFromApp() {
        String duration = OrcaTvApplication.getDuration();

        return padTimeParts(duration);
    }

}
