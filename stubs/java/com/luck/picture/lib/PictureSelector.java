// Stand-in for PictureSelector (com.luck.picture.lib, image picker library, rebuilt small): the
// gallery is the system's image picker (ACTION_GET_CONTENT for images, several allowed), started
// for result; obtainMultipleResult reads the images it returned.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    // The application context, to copy picked content:// images to files; set by create().
    private static Context appContext;
    // The last forResult's maxSelectNum (the library's default 9 before any); the system
    // picker may return more, which are dropped.
    static int maxSelectNum = 9;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    // Only images are asked for (ofImage()).
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    // The picked images in order (at most maxSelectNum): the result's ClipData, else its data
    // Uri. A file:// image is
    // read in place; a content:// image is copied to the cache dir ("picked<i>", overwritten by
    // the next pick) for its real path, which stays null if it cannot be read.
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++)
                uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (int i = 0; i < uris.size() && i < maxSelectNum; i++) {
            Uri uri = uris.get(i);
            String realPath = null;
            if ("file".equals(uri.getScheme())) {
                realPath = uri.getPath();
            } else if (appContext != null) {
                File file = new File(appContext.getCacheDir(), "picked" + i);
                try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; )
                        out.write(buf, 0, n);
                    realPath = file.getPath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.add(new LocalMedia(uri.toString(), realPath));
        }
        return result;
    }
}
