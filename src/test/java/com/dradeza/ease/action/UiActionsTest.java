/*
 * Tests the dialog and layout actions: alert, actionsheet, datepicker, ui loading, endrefreshing,
 * refresh, changeanimate, tableedit, updatenavigationbar, scroll and focus. Each test shows a
 * page, runs an action list on it and checks the latest dialog, the rendered rows or the page
 * variables. Dialog buttons are pressed through click, which idles afterwards so the button's
 * actions have finished before the assertions.
 */
package com.dradeza.ease.action;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dradeza.ease.EaseTestCase;
import com.dradeza.ease.activity.EaseSectionviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UiActionsTest extends EaseTestCase {
    /**
     * Adds 1 to __table.n on each run, so the datepicker test can count how often date_set fires.
     */
    private static final String COUNT = "[{'type':'attribute','name':'__table.n','exp':'$__table.n + 1'}]";

    /**
     * The most recently shown dialog Robolectric recorded; each test reads it right after the
     * action that opens it.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Works only when the latest dialog is an AlertDialog; idling after the click lets the
     * button's did_click actions finish.
     */
    private static void click(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Turns epoch seconds into a Calendar in the default time zone, e.g. 1600000000 becomes
     * 1600000000000 ms; the value must be a Long or the cast throws.
     */
    private static Calendar time(Object seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis((Long) seconds * 1000);
        return c;
    }

    /**
     * Builds an action that stores value in __table.b, so each button leaves its own mark.
     */
    private static String set(int value) {
        return "[{'type':'attribute','name':'__table.b','exp':'" + value + "'}]";
    }

    @Test
    public void alertAndActionsheetButtonsRunTheirActions() throws Exception {
        EaseSectionviewActivity a = show("{'sections':[]}");
        // No maps to the negative button, Yes to the positive and Later to the neutral, so
        // clicking buttons[i] must set b to i.
        int[] buttons = {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL};
        for (int i = 0; i < 3; i++) {
            run(a, "[{'type':'alert','title':'Delete','message':'Sure?','buttons':[{'title':'No','did_click':" + set(0)
                    + "},{'title':'Yes','did_click':" + set(1) + "},{'title':'Later','did_click':" + set(2) + "}]}]");
            assertEquals("Sure?", shadowOf((AlertDialog) dialog()).getMessage());
            click(buttons[i]);
            assertEquals(i, var(a, "__table.b"));
        }

        String sheet = "[{'type':'actionsheet','title':'Photo','buttons':[{'title':'Camera','did_click':" + set(3)
                + "},{'title':'Album','did_click':" + set(4) + "},{'title':'Cancel','did_click':" + set(5) + "}]}]";
        run(a, sheet);
        // The action sheet lists only Camera and Album as items; its third button, Cancel, becomes
        // the negative button, as the check below shows.
        assertEquals(Arrays.asList("Camera", "Album"), Arrays.asList(shadowOf((AlertDialog) dialog()).getItems()));
        shadowOf((AlertDialog) dialog()).clickOnItem(1);
        idle();
        assertEquals(4, var(a, "__table.b"));
        // Picking an item also closes the sheet.
        assertFalse(dialog().isShowing());
        run(a, sheet);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(5, var(a, "__table.b"));
    }

    @Test
    public void datepickerWritesThePickedDateOrTimeAsSeconds() throws Exception {
        // t starts at 1600000000 seconds, and n counts date_set runs.
        EaseSectionviewActivity a = show("{'n':0,'t':1600000000,'sections':[]}");
        String picker = "[{'type':'datepicker','var':'__table.t','date_set':" + COUNT + ",'mode':";
        // Mode 1 opens a date picker set to the day of t.
        run(a, picker + "1}]");
        DatePickerDialog date = (DatePickerDialog) dialog();
        assertEquals(time(1600000000L).get(Calendar.DAY_OF_MONTH), date.getDatePicker().getDayOfMonth());
        // Calendar months start at 0, so 2 is March.
        date.updateDate(2021, 2, 4);
        click(AlertDialog.BUTTON_POSITIVE);
        Calendar c = time(var(a, "__table.t"));
        assertEquals(Arrays.asList(2021, 2, 4), Arrays.asList(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));

        // Mode 0 opens only a time picker, and the new hour and minute are written back to t.
        run(a, picker + "0}]");
        ((TimePickerDialog) dialog()).updateTime(8, 15);
        click(AlertDialog.BUTTON_POSITIVE);
        c = time(var(a, "__table.t"));
        assertEquals(Arrays.asList(8, 15), Arrays.asList(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));

        // Mode 2 chains a date dialog and a time dialog; n is still 2 after the date step (one run
        // from each earlier pick), so date_set fires once, after the time, raising n to 3.
        run(a, picker + "2}]");
        ((DatePickerDialog) dialog()).updateDate(2022, 4, 6);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, var(a, "__table.n"));
        ((TimePickerDialog) dialog()).updateTime(9, 30);
        click(AlertDialog.BUTTON_POSITIVE);
        c = time(var(a, "__table.t"));
        assertEquals(Arrays.asList(2022, 4, 6, 9, 30), Arrays.asList(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
        assertEquals(3, var(a, "__table.n"));
        // Without a mode, the picker opens a date dialog.
        run(a, "[{'type':'datepicker','var':'__table.t'}]");
        assertTrue(dialog() instanceof DatePickerDialog);
    }

    @Test
    public void uiAndEndrefreshingShowAndHideTheSpinners() throws Exception {
        EaseSectionviewActivity a = show("{'sections':[]}");
        // loading 1 shows a ProgressDialog, and loading 0 dismisses it.
        run(a, "[{'type':'ui','loading':1}]");
        assertTrue(dialog() instanceof ProgressDialog && dialog().isShowing());
        run(a, "[{'type':'ui','loading':0}]");
        assertFalse(dialog().isShowing());

        // endrefreshing hides the swipe layout's ProgressBar.
        a.swipeLayout.setRefreshing(true);
        run(a, "[{'type':'endrefreshing'}]");
        assertEquals(View.GONE, find(a.swipeLayout, ProgressBar.class).getVisibility());
    }

    @Test
    public void refreshTableeditAndUpdatenavigationbarRedrawFromTheVariables() throws Exception {
        // The title is an expression over __table.name; both the Edit navbar button and the More
        // cell depend on __table.more, which starts at 0, so only the Tea row shows at first.
        EaseSectionviewActivity a = show("{'title':[{'exp':'$__table.name'}],'name':'Cart','more':0,"
                + "'navbar':{'rightbar_buttonitem':[{'title':'Edit','condition':'$__table.more == 1'}]},"
                + "'sections':[{'cells':[{'type':'label','label_text':'Tea','editing_accessory_type':3},"
                + "{'type':'default','text':'More','visible_condition':'$__table.more == 1'}]}]}");
        assertEquals(1, rows(a).size());
        // refresh re-evaluates visible_condition, so More appears; changeanimate does the same
        // when more goes back to 0.
        run(a, "[{'type':'attribute','name':'__table.more','exp':'1'},{'type':'refresh'}]");
        assertEquals(2, rows(a).size());
        run(a, "[{'type':'attribute','name':'__table.more','exp':'0'},{'type':'changeanimate'}]");
        assertEquals(1, rows(a).size());

        // editing_accessory_type 3 gives the Tea row an ImageView that stays GONE until tableedit
        // status 1 sets __table.editing to 1.
        ImageView accessory = find(rows(a).get(0), ImageView.class);
        assertEquals(View.GONE, accessory.getVisibility());
        run(a, "[{'type':'tableedit','status':1}]");
        assertEquals(1, var(a, "__table.editing"));
        assertEquals(View.VISIBLE, find(rows(a).get(0), ImageView.class).getVisibility());

        // The Edit item's condition is false at first, so the menu starts empty.
        assertEquals(0, a.menu.size());
        // The escaped quotes make 'Basket' a string literal in the expression; updatenavigationbar
        // then redraws the title and the menu from the new values.
        run(a, "[{'type':'attribute','name':'__table.name','exp':'\\'Basket\\''},{'type':'attribute','name':'__table.more','exp':'1'},"
                + "{'type':'updatenavigationbar'}]");
        assertEquals("Basket", a.getActionBar().getTitle());
        assertEquals("Edit", a.menu.getItem(0).getTitle());
    }

    @Test
    public void scrollBringsTheTargetRowIntoView() throws Exception {
        StringBuilder cells = new StringBuilder();
        // Thirty default rows r0 to r29 are followed by the picker cell p as row 30, which starts
        // off screen.
        for (int i = 0; i < 30; i++) cells.append("{'type':'default','_id':'r").append(i).append("','text':'").append(i).append("'},");
        EaseSectionviewActivity a = show("{'sections':[{'cells':[" + cells + "{'type':'picker','_id':'p'}]}]}");
        RecyclerView list = find(a.getWindow().getDecorView(), RecyclerView.class);
        List<View> rows = rows(a);
        View last = rows.get(30);
        assertFalse(shown(list, last));
        run(a, "[{'type':'scroll','to':'bottom','animated':1}]");
        assertTrue(shown(list, last));
        // Scrolling to r3 brings row 3 back into view and moves the last row out again; target p
        // then scrolls down to the last row.
        run(a, "[{'type':'scroll','target_id':'r3'}]");
        assertTrue(shown(list, rows.get(3)) && !shown(list, last));
        run(a, "[{'type':'scroll','target_id':'p'}]");
        assertTrue(shown(list, last));
    }

    /**
     * A row counts as shown only when it fits entirely between the list's scroll position and that
     * position plus the list height.
     */
    private static boolean shown(RecyclerView list, View row) {
        return row.getTop() >= list.getScrollY() && row.getBottom() <= list.getScrollY() + list.getHeight();
    }

    @Test
    public void focusPutsTheCursorInTheCellAndARedrawKeepsIt() throws Exception {
        EaseSectionviewActivity a = show("{'sections':[{'cells':[{'type':'text','_id':'name','text':'Name'},"
                + "{'type':'text','_id':'pwd','text':'Password'}]}]}");
        // The main looper is advanced by one second before the check, giving the focus time to
        // land.
        run(a, "[{'type':'focus','target_id':'pwd'}]");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(find(rows(a).get(1), EditText.class).isFocused());
        // After a redraw the focus stays in the pwd row's EditText and does not move to the first
        // row.
        run(a, "[{'type':'refresh'}]");
        assertTrue(find(rows(a).get(1), EditText.class).isFocused());
        assertFalse(find(rows(a).get(0), EditText.class).isFocused());
    }
}
