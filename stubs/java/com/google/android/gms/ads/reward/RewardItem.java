// Stand-in for Google Mobile Ads' RewardItem (ad SDK, not rebuilt): the code reads nothing from it.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
