/*
 * Gets a single image from the system gallery or the camera, then turns it into a bitmap and, on
 * request, a date for a configured event. perform sets itself as the section view activity's
 * result delegate. On Android 6.0 and later without camera and storage permission, it also becomes
 * the permission delegate and asks for them first. source_type chooses the gallery (request code
 * 2) or the camera (request code 1). For the camera, the target file is kept in capturePath so
 * doResult can read the photo from it. doResult resolves a path or bitmap, downsamples toward 1560
 * px wide and rotates by EXIF. It then fills the event's "data" pairs and runs its action.
 */
package com.dradeza.ease.action;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.dradeza.ease.tool.ImageCacheUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseImagepickerAction extends EaseBaseAction {
    private String capturePath = null;

    /**
     * Opens camera 0 as a probe and releases it at once; any exception means the camera cannot be
     * used. The camera branch of perform shows an alert in that case.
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
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            this.perform();
    }

    @Override
    public boolean perform() {
        if (!this.matchCondition())return true;
        if (context instanceof EaseSectionviewActivity){
            EaseSectionviewActivity activity = (EaseSectionviewActivity) context;
            // The permission delegate is set only in the branch that actually requests
            // permissions, below.
            activity.resultDeleget = this;

            //如果在Android6.0以上,SD卡读写权限和拍照权限需要申请
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (!(ContextCompat.checkSelfPermission(context.getAsContext(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context.getAsContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED)){
                    activity.permissionsResultDeleget = this;
                    String[] permissions = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };
                    ActivityCompat.requestPermissions(((Activity)context.getAsContext()), permissions, 0);
                    // Stops here; perform runs again from doPermissionsResult once both
                    // permissions are granted.
                    return true;
                }
            }

            // source_type must resolve to a non-null Integer, because it is compared with equals.
            // Values other than 0, 1 and 2 start nothing.
            Integer source = (Integer) context.attributeValue(config.get("source_type"));

            // 2 and 0 pick from the gallery, 1 takes a photo with the camera
            if (source.equals(2) || source.equals(0)) {
                Intent intent;
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The pick intent for external images is wrapped in a chooser and started with
                // request code 2.
                activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
            }else if(source.equals(1)){
                if(!isCameraCanUse()){
                    // When the camera cannot be opened, a one-button alert action is built and run
                    // through the context, and no capture starts.
                    List<Map<String, Object>> actions = new ArrayList<>();
                    Map<String, Object> action = new HashMap<>();
                    action.put("type", "alert");
                    action.put("title", "请为本应用授权拍照权限");
                    List<Map<String, Object>> buttons = new ArrayList<>();
                    Map<String, Object> button = new HashMap<>();
                    button.put("title", "确定");
                    buttons.add(button);
                    action.put("buttons", buttons);
                    actions.add(action);
                    context.doAction(actions);
                    return true;
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file lives in the app's disk cache directory, named by the current
                // milliseconds, so each capture gets a new name. It is stored on the instance for
                // doResult.
                this.capturePath = ImageCacheUtil.getDiskCacheDirPath(activity, EaseConfig.APPID) + File.separator + System.currentTimeMillis() + ".jpg";
                // Passing EXTRA_OUTPUT makes the camera write the full-size photo to this file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(this.capturePath)));
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                activity.startActivityForResult(intent, 1);
            }
        }
        return true;
    }

    @Override
    public void doResult(int requestCode, int resultCode, Intent data) {
        if (context instanceof EaseSectionviewActivity) {
            EaseSectionviewActivity activity = (EaseSectionviewActivity) context;
            // Only RESULT_OK is handled, and the request code is not checked, so gallery and
            // camera results share this path.
            if (resultCode == Activity.RESULT_OK) {
                // The event is looked up under the "__table." prefix followed by config "event";
                // with none, the result is ignored.
                Map<String, Object> event = (Map<String, Object>) EaseUtils.getValueFromPath("__table." + config.get("event").toString(), context.getVariables());
                if(EaseUtils.isNull(event)) return;
                Bitmap tempbitmap = null;
                String path = null;
                // A gallery result carries a content uri. When data or its uri is missing, path
                // stays null, and the capturePath branch below takes over.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // resolve the file path of the picked image, or decode it straight from the content uri
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        // Queries the DATA column of the picked uri to get a filesystem path.
                        Cursor cursor = activity.getApplicationContext().getContentResolver().query(uri, filePathColumn, null, null, null);
                        if (cursor != null){
                            // An empty cursor or one without the column leaves path null.
                            boolean found = cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            if (found && columnIndex >= 0)
                                path = cursor.getString(columnIndex);
                            cursor.close();
                        }else {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                tempbitmap = BitmapFactory.decodeFile(path, options);

                                int screenWidth = 1560;
                                // The sample size is outWidth divided by 1560, rounded down.
                                int be = options.outWidth / (screenWidth);
                                options.inJustDecodeBounds = false;
                                options.inSampleSize = be;
                                AssetFileDescriptor f = activity.getApplicationContext().getContentResolver().openAssetFileDescriptor(uri, "r");
                                // The rotation degree is read from the uri's path component.
                                int degree = EaseUtils.readPictureDegree(uri.getPath());
                                try{
                                    tempbitmap = BitmapFactory.decodeFileDescriptor(f.getFileDescriptor(), null, options);
                                }catch(OutOfMemoryError e){
                                    // One more try after freeing memory.
                                    if (tempbitmap == null){
                                        System.gc();
                                        System.runFinalization();
                                        tempbitmap = BitmapFactory.decodeFileDescriptor(f.getFileDescriptor(), null, options);
                                    }
                                }
                                f.close();
                                // Rotates the decoded bitmap by that degree. An out-of-memory
                                // error leads to repeated garbage collection while tempbitmap is
                                // null.
                                try{
                                    tempbitmap=EaseUtils.rotaingImageView(degree, tempbitmap);
                                }catch(OutOfMemoryError e){
                                    while (tempbitmap == null){
                                        System.gc();
                                        System.runFinalization();
                                        tempbitmap=EaseUtils.rotaingImageView(degree, tempbitmap);
                                    }
                                }
                            }catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Runs when no gallery path was found but a capture file path is held, i.e. after
                // a camera capture.
                if (path == null && capturePath != null){
                    path = capturePath;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    tempbitmap =BitmapFactory.decodeFile(capturePath, options);

                    int be = 1;
                    if (options.outWidth != 0){
                        int scaledWidth = 1560;
                        // A 4032×3024 photo gives a sample size of 2 (decoded at 2016 wide) and a
                        // target height of 1560*3024/4032 = 1170.
                        be = options.outWidth / (scaledWidth);
                        int scaledHeight = options.outHeight * (scaledWidth) / options.outWidth;
                        options.outWidth = scaledWidth;
                        options.outHeight = scaledHeight;
                        options.inJustDecodeBounds = false;//这里一定要将其设置回false，因为之前我们将其设置成了true
                        options.inSampleSize = be;
                        options.inPurgeable = true;//同时设置才会有效
                        options.inInputShareable = true;//当系统内存不够时候图片自动被回收
                    }
                    int degree = EaseUtils.readPictureDegree(capturePath);
                    tempbitmap = BitmapFactory.decodeFile(capturePath, options);
                    tempbitmap = EaseUtils.rotaingImageView(degree, tempbitmap);

                    // The rotated bitmap is also inserted into the media store with the current
                    // milliseconds as its title. The returned uri string is passed to
                    // refreshFilePath.
                    String realPath = MediaStore.Images.Media.insertImage(activity.getContentResolver(), tempbitmap, String.valueOf(System.currentTimeMillis()), "");
                    EaseUtils.refreshFilePath(realPath);
                }

                // The event's "data" must be a non-null list, and each pair needs a non-null
                // source_var. Pairs other than original_image and media_metadata are skipped.
                for(Map<String, String> pair: (List<Map<String, String>>)event.get("data")){
                    if (pair.get("source_var").equals("original_image")){
                        // Decoding here happens only when a path was found from the gallery but no
                        // bitmap exists yet; the camera and descriptor branches already produced
                        // one.
                        if (tempbitmap == null && path != null){
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            tempbitmap =BitmapFactory.decodeFile(path, options);
                            // When the dimensions can't be read, fresh default options decode at
                            // full size. This also avoids dividing by a zero outWidth when
                            // computing the target height.
                            if (options.outWidth <= 0 || options.outHeight <= 0){
                                options = new BitmapFactory.Options();
                            }else {
                                int be = 1;
                                int targetWidth = 1560;
                                be = options.outWidth / (targetWidth);
                                int targetHeight = options.outHeight * (targetWidth) / options.outWidth;
                                options.outWidth = targetWidth;
                                options.outHeight = targetHeight;
                                options.inJustDecodeBounds = false;//这里一定要将其设置回false，因为之前我们将其设置成了true
                                options.inSampleSize = be;
                                options.inPurgeable = true;//同时设置才会有效
                                options.inInputShareable = true;//当系统内存不够时候图片自动被回收
                            }
                            int degree = EaseUtils.readPictureDegree(path);
                            tempbitmap = BitmapFactory.decodeFile(path, options);
                            if (tempbitmap != null){
                                tempbitmap = EaseUtils.rotaingImageView(degree, tempbitmap);
                            }
                        }
                        // The target variable is written only for a non-null bitmap, so otherwise
                        // it keeps its previous value.
                        if (tempbitmap != null){
                            String targetVar = pair.get("target_var").toString();
                            EaseUtils.setValueToPath(this.context.getVariables(), targetVar, tempbitmap);
                        }
                    }else if (pair.get("source_var").equals("media_metadata")){
                        // The date goes under the target path plus ".{Exif}.DateTimeOriginal". It
                        // is first cleared to an empty string, so with no path the field is empty
                        // rather than stale.
                        String targetVar = pair.get("target_var").toString() + ".{Exif}.DateTimeOriginal";
                        EaseUtils.setValueToPath(this.context.getVariables(), targetVar, "");
                        if (path != null){
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                            // Same fallback as the multi-picker: current time, then the EXIF
                            // DateTime tag, then the file's last-modified time when the tag is
                            // empty.
                            String date = sdf.format(new Date());
                            try {
                                ExifInterface exifInterface = new ExifInterface(path);
                                date = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                                if (EaseUtils.isNull(date)){
                                    File f = new File(path);
                                    date = sdf.format(new Date(f.lastModified()));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            EaseUtils.setValueToPath(this.context.getVariables(), targetVar, date);
                        }
                    }
                }
                // The event's action runs after all data pairs have been written.
                context.doAction(event.get("action"));
            }
        }
    }

}
