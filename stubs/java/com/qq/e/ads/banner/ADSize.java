// Stand-in for Tencent GDT's banner ADSize (ad SDK, not rebuilt).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
