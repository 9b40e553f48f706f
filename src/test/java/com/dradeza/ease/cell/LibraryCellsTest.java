/*
 * Checks the cells that rely on the image, pager and flow-layout libraries, using real PNGs
 * uploaded to the test server so that image loading runs over HTTP. png publishes a blank image of
 * a chosen size at one fixed path, and images reduces a view tree to one word per image view, so
 * each test can wait for loading to end and then compare a single string. Because every upload
 * replaces the same URL, a later png call changes what that URL serves, which the cache test
 * relies on.
 */
package com.dradeza.ease.cell;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradeza.ease.EaseTestCase;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.dradeza.ihuacao.android_ease.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhy.view.flowlayout.FlowLayout;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LibraryCellsTest extends EaseTestCase {
    /** Keeps a w x h PNG on the server stand-in (PUT) and gives its URL. */
    private String png(int w, int h) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Only the size matters: images and the cache test tell images apart by width.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", bytes);
        HttpURLConnection c = (HttpURLConnection) new URL(host() + "/img.png").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "image/png");
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes.toByteArray());
        }
        // Fails before any page is built if the upload was not accepted.
        assertEquals(200, c.getResponseCode());
        return host() + "/img.png";
    }

    /** Each image view under v: img (the served PNG), fwd, chk, - (hidden), ? (empty). */
    private static String images(View v) {
        if (v instanceof SimpleDraweeView) {
            Drawable d = ((SimpleDraweeView) v).getDrawable();
            // Resource drawables are recognised by the resource id Robolectric records for them; a
            // loaded bitmap is recognised by the width 3 of the served test PNG.
            int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
            return v.getVisibility() != View.VISIBLE ? "- " : res == R.drawable.forward ? "fwd " : res == R.drawable.checkmark ? "chk "
                    : d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 3 ? "img " : "? ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            sb.append(images(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void tableAndCollectionCellsShowServedImagesAndAccessories() throws Exception {
        String img = "'imageurl':'" + png(3, 2) + "'";
        page("/images", "{'__code':'ok','tpl':'sectionview','sections':[{'cells':[{'type':'subtitle','text':'S'," + img + ",'accessory_type':1},"
                + "{'type':'value1','text':'V'," + img + ",'accessory_type':3},{'type':'default','text':'D'," + img + "},"
                + "{'type':'collection','cells':[{'type':'subtitle','width':100.0,'height':80.0," + img + "},"
                + "{'type':'default','width':100.0,'height':80.0," + img + "}]}]}]}");
        EaseSectionviewActivity a = open("/images");
        final View list = find(a.getWindow().getDecorView(), RecyclerView.class);
        // Images load asynchronously, so the string is polled until no image view is still empty.
        waitUntil(() -> !images(list).contains("?"));
        // Per row: subtitle gives image and forward arrow (accessory 1), value1 gives image and
        // checkmark (accessory 3), default gives image and a hidden accessory view, and the
        // collection gives one image per cell.
        assertEquals("img fwd img chk img - img img ", images(list));
    }

    @Test
    public void pagerShowsItsPagesAndRunsTheTappedPagesAction() throws Exception {
        String img = "'imageurl':'" + png(3, 2) + "'";
        String set = "[{'type':'attribute','name':'%s','exp':'%d'}]";
        page("/pager", "{'__code':'ok','tpl':'sectionview','sections':[{'cells':[{'type':'pager','height':120,'cells':["
                + "{" + img + ",'did_select':" + String.format(set, "tapped", 1) + "},{'did_select':" + String.format(set, "tapped", 0)
                + ",'did_scroll':" + String.format(set, "shown", 0) + "},"
                + "{" + img + ",'did_select':" + String.format(set, "tapped", 2) + ",'did_scroll':" + String.format(set, "shown", 2) + "}]}]}]}");
        EaseSectionviewActivity a = open("/pager");
        final ViewPager pager = find(rows(a).get(0), MZBannerView.class).getViewPager();
        waitUntil(() -> images(pager).equals("img img "));
        // The assertions fix that child 1 and item 1 both belong to the third configured page, the
        // only one whose actions set tapped and shown to 2.
        pager.getChildAt(1).performClick();
        assertEquals(2, var(a, "tapped"));
        pager.setCurrentItem(1);
        assertEquals(2, var(a, "shown"));
    }

    @Test
    public void collectionLaysItsCellsOutInWrappingRows() throws Exception {
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < 5; i++)
            cells.append(i > 0 ? "," : "").append("{'type':'default','text':'").append(i).append("','width':90.0,'height':50.0}");
        EaseSectionviewActivity a = show("{'sections':[{'cells':[{'type':'collection','inset_left':10.0,'inset_right':10.0,"
                + "'inset_top':10.0,'inset_bottom':10.0,'minimum_line_spacing':8.0,'cells':[" + cells + "]}]}]}");
        FlowLayout flow = find(rows(a).get(0), FlowLayout.class);
        StringBuilder at = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++)
            at.append(flow.getChildAt(i).getLeft()).append(',').append(flow.getChildAt(i).getTop()).append(' ');
        // 320 px screen: 300 px inside the insets, three 90 px cells to a row, 15 px apart.
        assertEquals("10,10 115,10 220,10 10,68 115,68 ", at.toString());
        // The second row's top is 10 + 50 + 8 line spacing = 68; its bottom 118 plus the 10 px
        // bottom inset gives the height of 128.
        assertEquals(128, flow.getHeight());
    }

    @Test
    public void clearimagecacheMakesShownImagesLoadAgain() throws Exception {
        page("/one", "{'__code':'ok','tpl':'sectionview','sections':[{'cells':[{'type':'default','text':'D','imageurl':'" + png(3, 2) + "'}]}]}");
        EaseSectionviewActivity a = open("/one");
        waitUntil(() -> images(rows(a).get(0)).equals("img - "));
        png(4, 5);
        run(a, "[{'type':'refresh'}]");
        // A plain refresh still shows the 3 px wide bitmap, so the cached image is reused.
        assertEquals("img - ", images(rows(a).get(0)));
        run(a, "[{'type':'clearimagecache'},{'type':'refresh'}]");
        waitUntil(() -> find(rows(a).get(0), SimpleDraweeView.class).getDrawable() != null);
        // Width 4 proves the image was fetched again after the cache was cleared.
        assertEquals(4, ((BitmapDrawable) find(rows(a).get(0), SimpleDraweeView.class).getDrawable()).getBitmap().getWidth());
    }
}
