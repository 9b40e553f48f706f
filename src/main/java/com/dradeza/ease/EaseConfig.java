/*
 * Holds app-wide settings as static fields. Only EASE_VERSION is a constant; the rest start as
 * null or false until assigned and are read by the application and network classes.
 */
package com.dradeza.ease;

public class EaseConfig {
    public static final String EASE_VERSION = "1.2";

    public static String APPHOST;
    
    public static String UUID_SCHEMES;
    
    public static String APPID;
    
    public static String APP_CONFIG_URL;

    public static String ENCRYPT_SCHEME;

    public static String MAIN_ACTIVITY;

    /**
     * When false, EaseConnect neither replays nor stores cached responses.
     */
    public static boolean CACHE_ON;

    public static String UMENG_APPKEY;

    public static String UMENG_MESSAGE_SECRET;

    public static String QQ_APP_ID;

    public static String QQ_APP_SECRET;

    public static String WB_APP_KEY;

    public static String WB_APP_URL;

    public static String WB_APP_SECRET;

    public static String WX_APP_ID;

    public static String WX_APP_SECRET;

    public static String ADMOBILE_APP_ID;

    public static String ADMOB_APP_ID;

    public static String XM_APP_ID;

    public static String XM_APP_KEY;

    public static String YOUZAN_UA;

}
