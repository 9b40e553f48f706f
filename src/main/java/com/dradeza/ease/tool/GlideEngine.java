package com.dradeza.ease.tool;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * The image engine handed to PictureSelector, one shared instance. The picker shows the system's
 * own gallery, which loads its thumbnails itself, so the engine has nothing to load.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    public static GlideEngine createGlideEngine() {
        if (instance == null)
            instance = new GlideEngine();
        return instance;
    }
}
