// Stand-in for Fresco's AbstractDraweeController (image library, rebuilt small): the image URI a
// SimpleDraweeView loads when it is given this controller.
package com.facebook.drawee.controller;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

public abstract class AbstractDraweeController implements DraweeController {
    private final Uri uri;

    protected AbstractDraweeController(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
