// Stand-in for PictureSelector's PictureMimeType (image picker library, rebuilt small).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
