/*
 * Opens a gallery picker for one or more images, first asking for camera and storage permissions
 * when they are missing. It then decodes the picked files into bitmaps for a configured event.
 * perform registers this instance as the section view activity's permission and result delegate,
 * so the activity's callbacks come back to doPermissionsResult and doResult. The picker uses
 * request code 188, which doResult checks. Each picked image is downsampled toward 1560 px wide,
 * rotated by its EXIF degree and paired with a date. The parallel lists are then copied into the
 * variables named by the event's "data" pairs, and the event's action runs.
 */
package com.dradeza.ease.action;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.dradeza.ease.tool.GlideEngine;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EaseImagepicker2Action extends EaseBaseAction {
    private static final String TAG = "EaseImagepicker2Action";
    private String capturePath = null;

    /**
     * Probes camera 0 by opening it, and any exception counts as unusable. A successful open is
     * released right away so the camera is free again.
     */
    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            canUse = false;
        }
        if (canUse) mCamera.release();

        return canUse;
    }

    @Override
    public void doPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Once camera and storage (the first two asked) are granted, perform runs again and this
        // time reaches the picker; any other answer stops here.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            this.perform();
    }

    @Override
    public boolean perform() {
        if (!this.matchCondition())return true;
        if (context instanceof EaseSectionviewActivity){
            EaseSectionviewActivity activity = (EaseSectionviewActivity) context;
            // Both delegates are set before the permission check, so that a permission answer and
            // the picker's result both reach this instance.
            activity.permissionsResultDeleget = this;
            activity.resultDeleget = this;

            if (ContextCompat.checkSelfPermission(context.getAsContext(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context.getAsContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED){
                // Images only, with the in-picker camera turned off and thumbnails loaded through
                // the Glide engine.
                PictureSelectionModel model = PictureSelector.create(activity).openGallery(PictureMimeType.ofImage());

                model.isCamera(false);
                model.loadImageEngine(GlideEngine.createGlideEngine());
                int defaultWidth = 1560;
                int defaultheight = 2080;

                // This crop size is replaced below by photo_width and photo_height, which fall
                // back to the same 1560×2080 when unset.
                model.cropWH(defaultWidth, defaultheight); // 裁剪的宽高(单位px)
                // The count and size attributes must resolve to Integer or null, because any other
                // type fails the cast.
                Integer maxImagesCount = (Integer) context.attributeValue(config.get("max_images_count"));
                if (!EaseUtils.isNull(maxImagesCount)){
                    model.maxSelectNum(maxImagesCount);// 最大图片选择数量
                }
                Integer minImagesCount = (Integer) context.attributeValue(config.get("min_images_count"));
                if (!EaseUtils.isNull(minImagesCount)){
                    model.minSelectNum(minImagesCount);// 最小选择数量
                }
                Integer photoWidth = (Integer) context.attributeValue(config.get("photo_width"));
                if (EaseUtils.isNull(photoWidth)){
                    photoWidth = defaultWidth;
                }
                Integer photoHeight = (Integer) context.attributeValue(config.get("photo_height"));
                if (EaseUtils.isNull(photoHeight)){
                    photoHeight = defaultheight;
                }
                model.cropWH(photoWidth, photoHeight);
                // 188 is the request code that doResult matches before reading the selection.
                model.forResult(188);
            }else {
                // Request code 0 is not inspected when the answer comes back.
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_SETTINGS,
                };
                ActivityCompat.requestPermissions(((Activity)context.getAsContext()), permissions, 0);
            }
        }
        return true;
    }

    @Override
    public void doResult(int requestCode, int resultCode, Intent data) {
        if (context instanceof EaseSectionviewActivity) {
            EaseSectionviewActivity activity = (EaseSectionviewActivity) context;
            if (resultCode == Activity.RESULT_OK && requestCode == 188) {
                // The event map is read from the variable path in config "event"; with no event,
                // the picked images are ignored.
                Map<String, Object> event = (Map<String, Object>) EaseUtils.getValueFromPath(config.get("event").toString(), context.getVariables());
                if (EaseUtils.isNull(event)) {
                    return;
                }

                List<Bitmap> images = new LinkedList<>();
                List<Integer> image_widths = new LinkedList<>();
                List<Integer> image_heights = new LinkedList<>();
                List<String> dates = new LinkedList<>();
                List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media: resultList){
                    // The real path is preferred, and getPath is used only when it is null.
                    String path = media.getRealPath();
                    if (path == null)
                        path = media.getPath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first decode reads only the dimensions, so no bitmap is allocated yet.
                    options.inJustDecodeBounds = true;
                    Bitmap tempbitmap =BitmapFactory.decodeFile(path, options);

                    int be = 1;
                    // If the dimensions could not be read (outWidth 0), the options stay in
                    // bounds-only mode, and the second decode returns null.
                    if (options.outWidth != 0){
                        int targetWidth = 1560;
                        // The sample size is width divided by 1560, rounded down. A 4160 px wide
                        // photo gives 2 and decodes at 2080 wide. Anything under 3120 px gives 0
                        // or 1, and BitmapFactory decodes both at full size.
                        be = options.outWidth / (targetWidth);
                        // Keeps the aspect ratio: 4000×3000 gives 1560×1170.
                        int targetHeight = options.outHeight * (targetWidth) / options.outWidth;
                        options.outWidth = targetWidth;
                        options.outHeight = targetHeight;
                        options.inJustDecodeBounds = false;//这里一定要将其设置回false，因为之前我们将其设置成了true
                        options.inSampleSize = be;
                        options.inPurgeable = true;//同时设置才会有效
                        options.inInputShareable = true;//当系统内存不够时候图片自动被回收
                    }
                    // The EXIF rotation is read from the file before decoding and applied to the
                    // decoded bitmap.
                    int degree = EaseUtils.readPictureDegree(path);
                    tempbitmap = BitmapFactory.decodeFile(path, options);
                    tempbitmap = EaseUtils.rotaingImageView(degree, tempbitmap);

                    // The date starts as the current time in EXIF format. It is replaced by the
                    // EXIF DateTime tag, or by the file's last-modified time when the tag is
                    // empty. If opening the EXIF data throws, the current time is kept.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                    String date = sdf.format(new Date());
                    try{
                        ExifInterface exifInterface = new ExifInterface(path);
                        date = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                        if (EaseUtils.isNull(date)){
                            File f = new File(path);
                            date = sdf.format(new Date(f.lastModified()));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // An entry is added only when a bitmap came out. This keeps the four lists the
                    // same length and aligned by index.
                    if (tempbitmap != null){
                        images.add(tempbitmap);
                        image_widths.add(tempbitmap.getWidth());
                        image_heights.add(tempbitmap.getHeight());
                        dates.add(date);
                    }
                }
                // Each pair maps a source name (image_datas, creation_tiems, image_widths,
                // image_heights, image_amount) to a target variable path. A source name that is
                // not in that set writes null to its target.
                List<Map<String, String>> varPathPairs = (List<Map<String, String>>) event.get("data");
                if (!EaseUtils.isNull(varPathPairs)) {
                    for (Map<String, String> pair : varPathPairs) {
                        Object sourceData = null;
                        String targetVar = pair.get("target_var");
                        if ("image_datas".equals(pair.get("source_var"))) {
                            sourceData = images;
                        } else if ("creation_tiems".equals(pair.get("source_var"))) {
                            sourceData = dates;
                        } else if ("image_widths".equals(pair.get("source_var"))) {
                            sourceData = image_widths;
                        } else if ("image_heights".equals(pair.get("source_var"))) {
                            sourceData = image_heights;
                        }else if ("image_amount".equals(pair.get("source_var"))) {
                            sourceData = images.size();
                        }
                        EaseUtils.setValueToPath(context.getVariables(), targetVar, sourceData);
                    }
                }
                // The event's action runs only after every target variable has been written.
                context.doAction(event.get("action"));
            }
        }
    }
}
