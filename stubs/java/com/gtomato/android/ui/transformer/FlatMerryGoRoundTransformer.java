/*
 * Stand-in for the carousel library's flat merry-go-round transformer, which is not served by the
 * package registry: it keeps its settings and draws nothing.
 */
package com.gtomato.android.ui.transformer;

import com.gtomato.android.ui.widget.CarouselView;

public class FlatMerryGoRoundTransformer implements CarouselView.ViewTransformer {
    private double viewPerspective;
    private int numPies;

    public void setViewPerspective(double viewPerspective) {
        this.viewPerspective = viewPerspective;
    }

    public void setNumPies(int numPies) {
        this.numPies = numPies;
    }
}
