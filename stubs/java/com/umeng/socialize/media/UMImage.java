// Stand-in for Umeng share's UMImage (share SDK, rebuilt small): the image as a content Uri that
// the share sheet can read (an android.resource:// Uri, or a PNG written to the cache dir).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UMImage {
    // Read by ShareAction; null when there is no image.
    public Uri uri;

    public UMImage(Context context, int resId) {
        if (resId != 0)
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    // Kept as cache/share_image.png, replaced by the next bitmap shared.
    public UMImage(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "share_image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            uri = Uri.fromFile(file);
        } catch (IOException e) {
            Log.w("UMImage", "cannot write share image", e);
        }
    }
}
