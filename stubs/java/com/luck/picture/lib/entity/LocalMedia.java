// Stand-in for PictureSelector's LocalMedia (image picker library, rebuilt small): one picked
// image; getPath is the URI the picker returned, getRealPath a readable file with its bytes.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String realPath;

    public LocalMedia(String path, String realPath) {
        this.path = path;
        this.realPath = realPath;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return realPath;
    }
}
