/*
 * Checks the device actions of a section page under Robolectric: permission, imagepicker,
 * savephoto, imagecache, imageresize and imagerecycle. Each test shows a page from JSON and runs
 * an action list on it. It then drives the Android side by hand through shadows, granting
 * permissions, answering permission requests and feeding activity results back to the page. The
 * nested Gallery provider is registered under the media authority and reads the static galleryFile
 * on every query, so a test picks what a content uri resolves to by setting that field before the
 * pick. Photos written by photo carry a known date and orientation, which the assertions read back
 * from page variables.
 */
package com.dradeza.ease.action;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dradeza.ease.EaseTestCase;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceActionTest extends EaseTestCase {
    /**
     * Only these two permissions appear in the requests checked below; the imagepicker asks for
     * both, in this order, and savephoto for storage alone.
     */
    private static final String CAMERA = Manifest.permission.CAMERA, STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Static so the provider instance Robolectric creates can reach it; query reads it on each
     * call, and null makes the cursor empty, which is how the empty pick is produced.
     */
    static String galleryFile;

    /** The media provider: any image uri names galleryFile; a scanned file keeps its file uri. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Echoes the requested columns and adds at most one row holding the path, so whichever
         * column the caller asks for it reads galleryFile; uri, selection and order are ignored.
         */
        public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            if (galleryFile != null) c.addRow(new Object[]{galleryFile});
            return c;
        }
        /**
         * The method name and extras are ignored; the answer is a bundle with a file uri built
         * from the path argument.
         */
        public Bundle call(String m, String path, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return b;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Grants on the application's shadow, so every later permission check in the same test sees
     * them; nothing here revokes them.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** An 8x4 JPEG at path taken at date, turned a quarter when rotated. */
    private static void photo(String path, String date, boolean rotated) throws Exception {
        // The stream is closed before ExifInterface opens the same path, so the tags go into a
        // complete JPEG.
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_DATETIME, date);
        // Orientation 6 in EXIF means a quarter turn clockwise, so the 8x4 image, read with its
        // orientation applied, comes out 4 wide.
        if (rotated) exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
    }

    @Test
    public void permissionAsksOnlyForWhatIsNotGranted() throws Exception {
        // The page's perms list names both permissions; the permission action below reads it
        // through the expression $__table.perms.
        EaseSectionviewActivity page = show("{'sections':[],'perms':['" + CAMERA + "','" + STORAGE + "']}");
        grant(CAMERA);
        run(page, "[{'type':'permission','list':[{'exp':'$__table.perms'}]}]");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // With CAMERA already granted the request holds STORAGE alone: two listed, one granted,
        // one asked.
        assertEquals(STORAGE, String.join(",", asked.requestedPermissions));
        grant(STORAGE);
        run(page, "[{'type':'permission','list':[{'exp':'$__table.perms'}]}]");
        // Once both are granted no request is made, so the last recorded request is still the same
        // object as before.
        assertSame(asked, shadowOf(page).getLastRequestedPermission());
    }

    @Test
    public void imagepickerWritesGalleryAndCameraPhotosWithTheirDates() throws Exception {
        // did_pick_photo copies original_image to form.photo and media_metadata to form.meta, then
        // adds one to form.n, which init_variable starts at 0, so form.n counts completed picks.
        EaseSectionviewActivity page = show("{'sections':[],'did_pick_photo':{'data':[{'source_var':'original_image','target_var':'form.photo'},"
                + "{'source_var':'media_metadata','target_var':'form.meta'}],'action':[{'type':'attribute','name':'form.n','exp':'$form.n + 1'}]},"
                + "'init_variable':[{'type':'attribute','name':'form.n','exp':'0'}]}");
        galleryFile = folder.newFile("g.jpg").getPath();
        photo(galleryFile, "2020:01:02 03:04:05", false);
        // Registers Gallery under authority media, the authority of the content uri the picker
        // returns below.
        Robolectric.setupContentProvider(Gallery.class, "media");

        run(page, "[{'type':'imagepicker','source_type':0,'event':'did_pick_photo'}]");
        // Nothing is granted yet, so the pick first asks for both permissions in one request,
        // CAMERA then STORAGE.
        assertEquals(CAMERA + "," + STORAGE, String.join(",", shadowOf(page).getLastRequestedPermission().requestedPermissions));
        grant(CAMERA, STORAGE);
        // The shadow grant alone does not resume the pick; the page goes on only once its
        // permission callback is called with both results granted.
        page.onRequestPermissionsResult(0, new String[]{CAMERA, STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        // The started intent wraps an ACTION_PICK intent in EXTRA_INTENT, so the action is read
        // from the inner intent.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The returned uri has the media authority, so resolving it goes through Gallery.query and
        // lands on galleryFile.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(8, ((Bitmap) var(page, "form.photo")).getWidth());
        // The TAG_DATETIME written by photo is expected back as DateTimeOriginal under {Exif}.
        assertEquals("2020:01:02 03:04:05", var(page, "form.meta.{Exif}.DateTimeOriginal"));
        // 0 + 1 after the first pick.
        assertEquals(1, var(page, "form.n"));

        // source_type 1 takes the camera path; both permissions are already granted, so the
        // capture intent starts straight away.
        run(page, "[{'type':'imagepicker','source_type':1,'event':'did_pick_photo'}]");
        ShadowActivity.IntentForResult shot = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // Acts as the camera app: writes a rotated photo with a new date to the file named in
        // EXTRA_OUTPUT.
        photo(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), "2021:05:06 07:08:09", true);
        // No data intent comes back, so the page has to read the photo from the EXTRA_OUTPUT file.
        shadowOf(page).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // 8x4 with orientation 6 applied becomes 4x8, so width 4 shows the rotation was honoured.
        assertEquals(4, ((Bitmap) var(page, "form.photo")).getWidth());
        assertEquals("2021:05:06 07:08:09", var(page, "form.meta.{Exif}.DateTimeOriginal"));
        // 1 + 1 after the second pick.
        assertEquals(2, var(page, "form.n"));
    }

    @Test
    public void imagepickerAndSavephotoWaitForTheirPermissionsAndAnEmptyPickPicksNothing() throws Exception {
        // picked sets form.n to 1 outright, so form.n being 1 later shows only that the event ran.
        EaseSectionviewActivity page = show("{'sections':[],'picked':{'data':[{'source_var':'media_metadata','target_var':'form.meta'}],"
                + "'action':[{'type':'attribute','name':'form.n','exp':'1'}]}}");
        // No permission is granted here, so this pick only records a permission request.
        run(page, "[{'type':'imagepicker','source_type':0,'event':'picked'}]");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        grant(CAMERA);
        // camera granted, storage denied, answered the way the system does
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        // With STORAGE denied there is no second request and no picker or camera intent: the pick
        // is dropped.
        assertSame(asked, shadowOf(page).getLastRequestedPermission());
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        EaseUtils.setValueToPath(page.getVariables(), "form.photo", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        run(page, "[{'type':'savephoto','var':'form.photo'}]");
        // savephoto asks for STORAGE alone.
        assertEquals(STORAGE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request also shows up as a started activity; taking it here leaves the
        // queue empty so the later pick reads its own intent.
        shadowOf(page).getNextStartedActivityForResult();
        // Until the permission answer arrives nothing is inserted into the media store.
        assertTrue(shadowOf(page.getContentResolver()).getInsertStatements().isEmpty());
        grant(STORAGE);
        // The granted result makes the waiting save run, giving exactly one insert.
        page.onRequestPermissionsResult(123, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(page.getContentResolver()).getInsertStatements().size());

        // With galleryFile null the provider's query returns no rows for the picked uri.
        galleryFile = null;
        Robolectric.setupContentProvider(Gallery.class, "media");
        run(page, "[{'type':'imagepicker','source_type':0,'event':'picked'}]");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // An empty cursor gives an empty date rather than null, and the event still runs, setting
        // form.n to 1.
        assertEquals("", var(page, "form.meta.{Exif}.DateTimeOriginal"));
        assertEquals(1, var(page, "form.n"));
    }

    @Test
    public void imageCacheResizeSaveAndRecycle() throws Exception {
        // STORAGE is granted up front so savephoto in the chain below inserts at once without a
        // request.
        grant(STORAGE);
        EaseSectionviewActivity page = show("{'sections':[]}");
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        EaseUtils.setValueToPath(page.getVariables(), "form.photo", photo);
        run(page, "[{'type':'imagecache','action':'set','key':'http://x/p.jpg','image_var':'form.photo'},"
                + "{'type':'imagecache','action':'get','key':'http://x/p.jpg','image_var':'form.cached'},"
                + "{'type':'savephoto','var':'form.photo'},"
                + "{'type':'imageresize','image_var':'form.photo','target_var':'form.small','maxwidth':100,'maxheight':40,'target_width':'form.w'}]");
        // The cache hands back the very object stored.
        assertSame(photo, var(page, "form.cached"));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(page.getContentResolver()).getInsertStatements().get(0).getUri());
        // The scale is the smaller of 100/200 = 0.5 and 40/100 = 0.4, so 200x100 becomes 80x40;
        // the height limit binds.
        assertEquals(80, ((Bitmap) var(page, "form.small")).getWidth());
        assertEquals(40, ((Bitmap) var(page, "form.small")).getHeight());
        // target_width receives the new width as a Float, 80.
        assertEquals(80f, (Float) var(page, "form.w"), 0.01);
        // After the chain the source bitmap is recycled, though form.cached still refers to it.
        assertTrue(photo.isRecycled());

        // remove clears the first key; key s is then set twice, the second time from form.none,
        // which is unset.
        run(page, "[{'type':'imagecache','action':'remove','key':'http://x/p.jpg'},"
                + "{'type':'imagecache','action':'get','key':'http://x/p.jpg','image_var':'form.cached'},"
                + "{'type':'imagecache','action':'set','key':'s','image_var':'form.small'},{'type':'imagecache','action':'set','key':'s','image_var':'form.none'},"
                + "{'type':'imagecache','action':'get','key':'s','image_var':'form.s'},{'type':'imagerecycle','var':'form.small'}]");
        assertNull(var(page, "form.cached"));
        // Setting s from an unset variable leaves get with nothing, so the earlier entry for s is
        // gone too.
        assertNull(var(page, "form.s"));
        // imagerecycle recycles the bitmap held at form.small but leaves the variable in place.
        assertTrue(((Bitmap) var(page, "form.small")).isRecycled());
    }
}
