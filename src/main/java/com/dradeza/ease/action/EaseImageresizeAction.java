/*
 * Shrinks a bitmap so it fits optional maxwidth and maxheight limits, keeping its aspect ratio,
 * and stores the result at target_var. The scale factor is the smaller of the ratios for the axes
 * that exceed their limit. An image already within its limits is stored unchanged. After scaling,
 * the source is recycled unless recycle_if_new is false. The final width and height can be written
 * to the paths in target_width and target_height.
 */
package com.dradeza.ease.action;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dradeza.ease.EaseUtils;

public class EaseImageresizeAction extends EaseBaseAction{
    private String capturePath = null;

    @Override
    public boolean perform() {
        if (!this.matchCondition())return true;
        String imageVar = config.get("image_var").toString();
        String targetVar = config.get("target_var").toString();
        Bitmap image = (Bitmap) EaseUtils.getValueFromPath(imageVar, context.getVariables());
        if (EaseUtils.isNull(image)){
            return true;
        }
        Float maxWidth = null;
        if (!EaseUtils.isNull(config.get("maxwidth"))){
            maxWidth = Float.valueOf(config.get("maxwidth").toString());
        }
        Float maxHeight = null;
        if (!EaseUtils.isNull(config.get("maxheight"))){
            maxHeight = Float.valueOf(config.get("maxheight").toString());
        }
        // Recycling defaults to on, and Boolean.valueOf treats only "true" (any case) as true.
        Boolean recycleIfNew = true;
        if (!EaseUtils.isNull(config.get("recycle_if_new"))){
            recycleIfNew = Boolean.valueOf(config.get("recycle_if_new").toString());
        }
        float w = image.getWidth();
        float h = image.getHeight();
        if ((maxWidth != null && w > maxWidth) || (maxHeight != null && h > maxHeight)){
            // A ratio of 0 marks an axis that is within its limit. For 4000×3000 with both limits
            // at 1000, pw is 0.25 and ph is 0.333, so p is 0.25 and the result is 1000×750. When
            // only the width exceeds its limit, p is pw alone.
            float pw = 0, ph = 0;
            if (maxWidth != null && w > maxWidth) {
                pw = maxWidth / w;
            }
            if (maxHeight != null && h > maxHeight){
                ph = maxHeight / h;
            }
            float p = 0;
            if (pw != 0 && ph != 0){
                if (pw < ph){
                    p = pw;
                }else {
                    p = ph;
                }
            }
            if (pw != 0 && ph == 0){
                p = pw;
            }
            if (pw == 0 && ph != 0){
                p = ph;
            }

            Matrix matrix = new Matrix();
            matrix.postScale(p, p);
            System.gc();
            System.runFinalization();
            Bitmap resizeBmp = null;
            try{
                // Applies the scale to the whole source with filtering. On out-of-memory, the
                // allocation is retried after collecting garbage until it succeeds.
                resizeBmp = Bitmap.createBitmap(image, 0, 0,(int)w, (int)h, matrix, true);
            }catch(OutOfMemoryError e){
                while (resizeBmp == null){
                    System.gc();
                    System.runFinalization();
                    resizeBmp = Bitmap.createBitmap(image, 0, 0,(int)w, (int)h, matrix, true);
                }
            }
            if (resizeBmp != null){
                // The source is recycled only once the scaled copy exists, so it is never freed
                // without a replacement.
                if (!EaseUtils.isNull(image) && recycleIfNew && !image.isRecycled()){
                    image.recycle();
                }
                image = resizeBmp;
                EaseUtils.setValueToPath(this.context.getVariables(), targetVar, image);
            }
            if(config.get("target_width") != null){
                // The reported sizes are the float products w*p, e.g. 1000.0 and 750.0.
                EaseUtils.setValueToPath(context.getVariables(), config.get("target_width").toString(), w * p);
            }
            if(config.get("target_height") != null){
                EaseUtils.setValueToPath(context.getVariables(), config.get("target_height").toString(), h * p);
            }
        }else{
            // Within the limits, the same bitmap object is stored, and its own width and height
            // are reported as floats.
            EaseUtils.setValueToPath(this.context.getVariables(), targetVar, image);
            if(config.get("target_width") != null){
                EaseUtils.setValueToPath(context.getVariables(), config.get("target_width").toString(), w);
            }
            if(config.get("target_height") != null){
                EaseUtils.setValueToPath(context.getVariables(), config.get("target_height").toString(), h);
            }
        }
        return true;
    }
}
