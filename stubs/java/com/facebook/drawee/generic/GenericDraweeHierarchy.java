// Stand-in for Fresco's GenericDraweeHierarchy (image library, rebuilt small): the rounding a
// SimpleDraweeView clips its image to.
package com.facebook.drawee.generic;

import android.view.View;

public class GenericDraweeHierarchy {
    private final View view;
    private RoundingParams roundingParams;

    public GenericDraweeHierarchy(View view) {
        this.view = view;
    }

    public void setRoundingParams(RoundingParams roundingParams) {
        this.roundingParams = roundingParams;
        view.invalidate();
    }

    public RoundingParams getRoundingParams() {
        return roundingParams;
    }
}
