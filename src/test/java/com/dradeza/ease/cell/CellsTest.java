/*
 * Renders section pages built from inline JSON and checks each cell type both ways: what each row
 * shows from its config, and what user input writes back into page variables or actions. The
 * shared LOG action appends one letter to $log, so the order of letters in log records which
 * handlers ran and in what order. Rows are found by index, so the expected indexes depend on which
 * cells visible_condition hides; setting f and refreshing swaps cells at the same index, which is
 * how reused rows are checked for stale content.
 */
package com.dradeza.ease.cell;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dradeza.ease.EaseTestCase;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CellsTest extends EaseTestCase {
    /**
     * String.format puts a letter at %s, so LOG with S becomes an action that appends 'S' to $log;
     * the escaped quotes keep that letter a string inside exp.
     */
    private static final String LOG = "[{'type':'attribute','name':'log','exp':'$log + \\'%s\\''}]";

    /**
     * Depth-first, pre-order collection of every view of the given type under root, root included,
     * in tree order; the tests rely on that order to pick the first, second or third match.
     */
    private static <T extends View> List<T> all(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * Midnight today, local time, moved by row days, in Unix seconds; the date wheel starts at
     * today, so day(2) is the entry at index 2.
     */
    private static long day(int row) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, row);
        return c.getTimeInMillis() / 1000;
    }

    @Test
    public void sectionCellsShowTheirConfigAndDoTheirPart() throws Exception {
        String img = host() + "/i.png";
        EaseSectionviewActivity page = show("{'tpl':'sectionview','sections':[{'cells':["
                + "{'type':'default','text':'Def','did_select':" + String.format(LOG, "S") + "},"
                + "{'type':'value1','text':'V1','detail_text':'v'},"
                + "{'type':'subtitle','detail_text':'Only','visible_condition':'$f != 1'},"
                + "{'type':'subtitle','text':'Sub','detail_text':'D','imageurl':'" + img + "','accessory_type':1,"
                + "'text_font_attribute':[{'color':'#ff0000','length':1}],'visible_condition':'$f == 1'},"
                + "{'type':'image','imageurl':'" + img + "','height':50},"
                + "{'type':'indicator'},"
                + "{'type':'label','label_text':'L1','label2_text':'L2','accessory_type':3},"
                + "{'type':'step','step':2,'text':'Step'},"
                + "{'_id':'sw','type':'switch','text':'Sw','on':0,'value_changed':" + String.format(LOG, "W") + "},"
                + "{'_id':'t','type':'text','text':'Name','text_value':'x'},"
                + "{'_id':'tv','type':'textview','placeholder':'tv'},"
                + "{'_id':'sg','type':'segmented','titles':['a','b','c'],'selected_index':1,'segment_changed':" + String.format(LOG, "G") + "},"
                + "{'_id':'pk','type':'picker','sel':{'city':{'n':'Y'}},'day':" + day(2) + ",'components':["
                + "{'var':'sel.city','title_attribute':'n','rows':[{'n':'X'},{'n':'Y'},{'n':'Z'}]},{'var':'day','function':'date'}]},"
                + "{'type':'datepicker'},"
                + "{'type':'searchbar','placeholder':'Find','url':'/search?kw=%@'},"
                + "{'type':'collection','cells':[{'type':'default','width':1000.0,'height':50.0,'text':'wide'},"
                + "{'type':'subtitle','width':100.0,'height':100.0,'text':'c2','did_select':" + String.format(LOG, "C") + "}]}]}]}");
        List<View> rows = rows(page);
        // Sixteen cells are configured, but the 'Only' and 'Sub' subtitles have opposite
        // conditions on f, which is unset, so only 'Only' shows and there are 15 rows; from row 3
        // on, each index is one less than the cell's place in the config.
        assertEquals(15, rows.size());
        assertEquals("Def|", texts(rows.get(0)));
        assertEquals("V1|v|", texts(rows.get(1)));
        assertEquals("Only|", texts(rows.get(2)));
        assertEquals(View.VISIBLE, find(rows.get(3), SimpleDraweeView.class).getVisibility());
        assertNotNull(find(rows.get(4), ProgressBar.class));
        assertEquals("L1|L2|", texts(rows.get(5)));
        assertEquals(View.VISIBLE, find(rows.get(5), ImageView.class).getVisibility());
        assertEquals("2|Step|", texts(rows.get(6)));
        assertEquals("Sw|", texts(rows.get(7)).substring(0, 3));
        assertEquals("x", find(rows.get(8), EditText.class).getText().toString());
        assertEquals("tv", find(rows.get(9), EditText.class).getHint().toString());
        List<RadioButton> segments = all(rows.get(10), RadioButton.class, new ArrayList<RadioButton>());
        assertEquals(3, segments.size());
        assertTrue(segments.get(1).isChecked());
        List<NumberPicker> wheels = all(rows.get(11), NumberPicker.class, new ArrayList<NumberPicker>());
        assertEquals("Z", wheels.get(0).getDisplayedValues()[2]);
        assertEquals(1, wheels.get(0).getValue());
        String[] days = wheels.get(1).getDisplayedValues();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        assertEquals(30, days.length);
        // The date wheel lists 30 days, from today to 29 days ahead, as yyyy-MM-dd.
        assertEquals(f.format(day(0) * 1000) + " " + f.format(day(29) * 1000), days[0] + " " + days[29]);
        assertEquals(2, wheels.get(1).getValue());
        boolean timePicker = false;
        // The datepicker cell at row 12 is checked through the dialog it opens: a TimePickerDialog
        // must be among the shown dialogs and still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) timePicker |= d instanceof TimePickerDialog && d.isShowing();
        assertTrue(timePicker);
        assertEquals("Find", find(rows.get(13), android.widget.SearchView.class).getQueryHint().toString());
        assertEquals("wide|c2|", texts(rows.get(14)));

        rows.get(0).performClick();
        find(rows.get(7), Switch.class).performClick();
        find(rows.get(8), EditText.class).setText("typed");
        find(rows.get(9), EditText.class).setText("more");
        segments.get(2).performClick();
        for (NumberPicker w : wheels) {
            w.setValue(w.getValue() + 1);
            // NumberPicker.setValue does not notify its listener, so the listener is called by
            // hand with the old and new values, as a user scroll would.
            shadowOf(w).getOnValueChangeListener().onValueChange(w, w.getValue() - 1, w.getValue());
        }
        ((ViewGroup) rows.get(14)).getChildAt(1).performClick();
        idle();
        // Letters arrive in action order: row click S, switch W, segment G, collection cell C;
        // text edits and wheel turns add none, since those cells carry no LOG action.
        assertEquals("SWGC", var(page, "log"));
        assertEquals(1, var(page, "sw.on"));
        assertEquals("typed more", var(page, "t.text_value") + " " + var(page, "tv.text_value"));
        assertEquals(2, var(page, "sg.selected_index"));
        // The city wheel moved from Y at index 1 to Z, and the date wheel from day(2) to day(3),
        // and both are written back into the picker's own variables.
        assertEquals("Z " + day(3), var(page, "pk.sel.city.n") + " " + var(page, "pk.day"));

        // Focusing the search field, without submitting, is what starts the search screen with
        // search_mode set.
        find(rows.get(13), EditText.class).requestFocus();
        Intent search = shadowOf(page).getNextStartedActivityForResult().intent;
        assertTrue(search.getBooleanExtra("search_mode", false));

        // Setting f to 1 and refreshing hides 'Only' and shows 'Sub' at the same index 2, so that
        // row must now show the other cell's texts, images and red first letter.
        run(page, "[{'type':'attribute','name':'f','exp':'1'},{'type':'refresh'}]");
        TextView title = find(rows(page).get(2), TextView.class);
        assertEquals("Sub|D|", texts(rows(page).get(2)));
        for (ImageView i : all(rows(page).get(2), ImageView.class, new ArrayList<ImageView>())) assertEquals(View.VISIBLE, i.getVisibility());
        // The span starts at 0 with length 1, so only the first letter of 'Sub' is red; #ff0000
        // equals Color.RED.
        assertEquals(Color.RED, ((Spanned) title.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void rowsWithoutTitleOrTextValueShowNoneEvenWhenReused() throws Exception {
        EaseSectionviewActivity page = show("{'sections':[{'cells':["
                + "{'type':'subtitle','detail_text':'D','text_font_attribute':[{'color':'#ff0000','length':1}]},"
                + "{'type':'text','text_value':'x','visible_condition':'$f != 1'},{'_id':'b','type':'text','visible_condition':'$f == 1'}]}]}");
        assertEquals("D|", texts(rows(page).get(0)));
        run(page, "[{'type':'attribute','name':'f','exp':'1'},{'type':'refresh'}]");
        // The 'b' cell has no text_value, so neither its field nor its variable may keep the 'x'
        // that the hidden cell showed at this index before the refresh.
        assertEquals("", find(rows(page).get(1), EditText.class).getText().toString());
        assertEquals("", var(page, "b.text_value").toString());
    }

    @Test
    public void collectionTemplateCellsShowTheirConfig() throws Exception {
        page("/grid", "{'__code':'ok','tpl':'collectionview','sections':[{'column_count':2,'cells':["
                + "{'type':'default','text':'Card','imageurl':'" + host() + "/i.png'},"
                + "{'type':'subtitle','text':'T','detail_text':'D','extra_text':'E','extra_text_color':'#00ff00','did_select':"
                + String.format(LOG, "S") + "},{'type':'indicator'},{'type':'searchbar','placeholder':'Find'}]}]}");
        EaseSectionviewActivity page = open("/grid");
        List<View> rows = rows(page);
        assertEquals("Card|", texts(rows.get(0)));
        assertEquals("T|D|E|", texts(rows.get(1)));
        List<TextView> subtitle = all(rows.get(1), TextView.class, new ArrayList<TextView>());
        // The third TextView in tree order is the extra_text label, and #00ff00 equals
        // Color.GREEN.
        assertEquals(Color.GREEN, subtitle.get(2).getCurrentTextColor());
        assertNotNull(find(rows.get(2), ProgressBar.class));
        assertEquals("Find", find(rows.get(3), android.widget.SearchView.class).getQueryHint().toString());
        rows.get(1).performClick();
        assertEquals("S", var(page, "log"));
    }
}
