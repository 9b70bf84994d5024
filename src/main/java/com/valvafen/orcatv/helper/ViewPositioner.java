/*
 * Sizes a view as a share of the screen and pins it to one corner of a FrameLayout parent. All
 * four corner margins are computed from the screen width.
 */
package com.valvafen.orcatv.helper;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class ViewPositioner {

    /**
     * position must be "bottomRight", "bottomLeft", "topLeft" or "topRight". Any other value keeps
     * the size but leaves gravity and margins at their defaults, and a null position throws.
     */
    public static void positionView(Context context, View view, String position, int percentageHeight, int percentageWidth, int margin) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                widthPercent(context, percentageWidth), heightPercent(context, percentageHeight));

        Log.d("POSITION", position);

        switch (position){
            case "bottomRight":
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                // Both margins are measured on the width: a margin of 2 on a 1920x1080 screen
                // places the view 38 pixels from the right and 38 from the bottom.
                params.setMargins(0, 0, marginPercentWidth(context, margin), marginPercentWidth(context, margin));
                break;

            case "bottomLeft":
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                params.setMargins(marginPercentWidth(context, margin), 0, 0, marginPercentWidth(context, margin));
                break;

            case "topLeft":
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.setMargins(marginPercentWidth(context, margin),marginPercentWidth(context, margin),0,0);
                break;

            case "topRight":
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                params.setMargins(0, marginPercentWidth(context, margin), marginPercentWidth(context, margin),0);
                break;
        }

        view.setLayoutParams(params);
    }

    private static int marginPercentWidth(Context context, int margin) {

        return (int) ((float) context.getResources().getDisplayMetrics().widthPixels * ((margin * 0.01)));
    }

    private static int widthPercent(Context context, int percentageWidth) {

        // Width uses a factor of 0.013 per unit while height uses 0.01: with 10 for each on a
        // 1920x1080 screen, the view is 249 pixels wide and 108 high.
        return (int) ((float) context.getResources().getDisplayMetrics().widthPixels * (percentageWidth * 0.013));
    }

    private static int heightPercent(Context context, int percentageHeight) {

        return (int) ((float) context.getResources().getDisplayMetrics().heightPixels * (percentageHeight * 0.01));
    }

}
