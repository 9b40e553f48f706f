// Stand-in for Umeng share's Config (share/sign-in SDK, not rebuilt): the two switches the app sets.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG;
    public static boolean isJumptoAppStore;
}
