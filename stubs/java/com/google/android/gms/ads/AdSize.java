// Stand-in for Google Mobile Ads' AdSize (ad SDK, not rebuilt): the placeholder follows its layout
// params instead.
package com.google.android.gms.ads;

public class AdSize {
    public AdSize(int width, int height) {
    }
}
