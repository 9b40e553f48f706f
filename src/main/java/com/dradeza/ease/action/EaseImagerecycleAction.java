/*
 * Frees the pixels of the bitmap found at the variable path in config "var", skipping null values
 * and bitmaps that are already recycled.
 */
package com.dradeza.ease.action;

import android.graphics.Bitmap;

import com.dradeza.ease.EaseUtils;

public class EaseImagerecycleAction extends EaseBaseAction{
    private String capturePath = null;

    @Override
    public boolean perform() {
        if (!this.matchCondition())return true;
        Bitmap image = (Bitmap) EaseUtils.getValueFromPath(config.get("var").toString(), context.getVariables());
        if (EaseUtils.isNull(image)){
            return true;
        }
        if (!image.isRecycled()){
            image.recycle();
        }
        return true;
    }
}
