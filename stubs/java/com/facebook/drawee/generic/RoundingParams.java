// Stand-in for Fresco's RoundingParams (image library, rebuilt small): corner radii in pixels.
package com.facebook.drawee.generic;

import java.util.Arrays;

public class RoundingParams {
    private final float[] radii = new float[8];

    public RoundingParams setCornersRadius(float radius) {
        Arrays.fill(radii, radius);
        return this;
    }

    // Eight values (x, y per corner), as Path.addRoundRect takes them.
    public float[] getCornersRadii() {
        return radii;
    }
}
