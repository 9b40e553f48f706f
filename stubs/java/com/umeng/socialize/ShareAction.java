// Stand-in for Umeng's ShareAction (share SDK, rebuilt small): open() hands the content to the
// system share sheet, a chooser around an ACTION_SEND intent with EXTRA_SUBJECT (the subject, or
// the link's title), EXTRA_TEXT (the text or the link's description, then the link's URL on its
// own line) and, when there is an image, EXTRA_STREAM with its Uri (type image/*, else text/plain).
// The platform list is not used: the share sheet offers what is installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private String subject, text;
    private UMImage image;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void open() {
        String subj = subject, body = text;
        UMImage img = image;
        if (web != null) {
            subj = web.title;
            body = TextUtils.isEmpty(web.description) ? web.url : web.description + "\n" + web.url;
            img = web.thumb;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, subj);
        send.putExtra(Intent.EXTRA_TEXT, body);
        if (img != null && img.uri != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, img.uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        activity.startActivity(Intent.createChooser(send, subj));
    }
}
