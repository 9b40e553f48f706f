// Stand-in for Umeng share's platform list (share/sign-in SDK, not rebuilt).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS, EMAIL, YNOTE, EVERNOTE, ALIPAY
}
