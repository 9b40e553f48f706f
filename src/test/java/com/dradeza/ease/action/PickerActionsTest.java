/*
 * Robolectric tests for the picker and imagepicker2 actions, each run on an empty sectionview
 * page. The first test moves the NumberPicker wheels of the picker dialog and clicks the view
 * tagged "submit". It then checks that each component's chosen row object is stored in its var,
 * that value_changed runs only after the main looper advances, and that reopening the picker
 * starts every wheel at the stored row. The second test walks imagepicker2 through its permission
 * requests and answers the GET_CONTENT request it starts with two PNG files. It then checks that
 * the page's picked event copies the image lists into its target variables and runs its action.
 */
package com.dradeza.ease.action;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.dradeza.ease.EaseTestCase;
import com.dradeza.ease.activity.EaseSectionviewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class PickerActionsTest extends EaseTestCase {
    /**
     * Writes a w by h RGB PNG into a new file under folder, named like "3x2.png", so a picked URI
     * points at an image with known dimensions; a fresh TYPE_INT_RGB image is all black.
     */
    private File png(int w, int h) throws Exception {
        File f = folder.newFile(w + "x" + h + ".png");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** Wheel i of the picker dialog on top. */
    private static NumberPicker wheel(int i) {
        // The wheels are taken to be siblings under the first NumberPicker's parent, so index 0 is
        // the first component (city) and index 1 the second (f.kind).
        ViewGroup wheels = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).getParent();
        return (NumberPicker) wheels.getChildAt(i);
    }

    /**
     * City rows carry a name and an id, while f.kind rows carry only a name; value_changed copies
     * the chosen kind's name into changed through the $f.kind.name expression.
     */
    private static final String PICK = "[{'type':'picker','components':[{'var':'city','title_attribute':'name','rows':[{'name':'A','id':1},{'name':'B','id':2}]},"
            + "{'var':'f.kind','title_attribute':'name','rows':[{'name':'S'},{'name':'M'},{'name':'L'}]}],"
            + "'value_changed':[{'type':'attribute','name':'changed','exp':'$f.kind.name'}]}]";

    @Test
    public void pickerWritesTheChosenRowsThenRunsValueChanged() throws Exception {
        EaseSectionviewActivity a = show("{'tpl':'sectionview','sections':[]}");
        run(a, PICK);
        // With city still unset, the first wheel opens on row 0.
        assertEquals(0, wheel(0).getValue());
        wheel(0).setValue(1);
        wheel(1).setValue(2);
        // Submit commits both wheels: wheel 0 at index 1 selects the row {name B, id 2}, and wheel
        // 1 at index 2 selects the row named L.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
        assertEquals(2, ((Map) var(a, "city")).get("id"));
        assertEquals("L", ((Map) var(a, "f.kind")).get("name"));
        // value_changed has not run when the click returns; its result only appears after the main
        // looper is advanced by 300 ms.
        assertNull(var(a, "changed"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("L", var(a, "changed"));

        // On reopening, each wheel starts on the row held in its var, so row B gives index 1 and
        // row L gives index 2.
        run(a, PICK);
        assertEquals(1, wheel(0).getValue());
        assertEquals(2, wheel(1).getValue());
    }

    @Test
    public void imagepicker2PutsThePickedImagesInTheEventsTargetsThenRunsItsAction() throws Exception {
        // Each picked data entry copies one list from the picker (source_var) into an f.* target,
        // and the action sets done to the count times 10, so two images give 20.
        EaseSectionviewActivity a = show("{'tpl':'sectionview','sections':[],'picked':{'data':["
                + "{'source_var':'image_datas','target_var':'f.images'},{'source_var':'image_amount','target_var':'f.amount'},"
                + "{'source_var':'image_widths','target_var':'f.widths'},{'source_var':'image_heights','target_var':'f.heights'},"
                + "{'source_var':'creation_tiems','target_var':'f.dates'}],"
                + "'action':[{'type':'attribute','name':'done','exp':'$f.amount * 10'}]}}");
        // The event is given as __table.picked, and the assertions below show it resolves to the
        // picked entry of this page's data.
        String picker = "[{'type':'imagepicker2','event':'__table.picked','max_images_count':9}]";
        ShadowActivity shadow = shadowOf(a);
        run(a, picker);
        // The first run starts by asking for the camera permission.
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        // Only the camera permission is granted in the shadow application before the answer is
        // delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[0]);
        // camera granted, storage and settings denied, answered the way the system does
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", first.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        // After the denied answer no new permission request is made; the last recorded request is
        // still the first one.
        assertSame(first, shadow.getLastRequestedPermission());
        // A second run starts another activity for result, which is taken off the queue unread;
        // both permissions are then granted and reported directly through
        // onRequestPermissionsResult.
        run(a, picker);
        shadow.getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        a.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Once camera and storage are both granted, the picker starts an ACTION_GET_CONTENT
        // activity with request code 188.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(188, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // The result holds two images as ClipData items, 3x2 first and 4x5 second.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(png(3, 2)));
        clip.addItem(new ClipData.Item(Uri.fromFile(png(4, 5))));
        Intent result = new Intent();
        result.setClipData(clip);
        shadow.receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();

        // Every list follows the clip order: widths 3 and 4, heights 2 and 5, so the second Bitmap
        // is 5 pixels high; amount 2 gives done = 20.
        assertEquals(2, var(a, "f.amount"));
        assertEquals(Arrays.asList(3, 4), var(a, "f.widths"));
        assertEquals(Arrays.asList(2, 5), var(a, "f.heights"));
        assertEquals(5, ((Bitmap) ((List) var(a, "f.images")).get(1)).getHeight());
        assertEquals(2, ((List) var(a, "f.dates")).size());
        assertEquals(20, var(a, "done"));
    }
}
