/*
 * Shows the section list as a vertical staggered grid. Column count, spacing and insets come from
 * the first entry of data's "sections" list, each resolved through attributeValue. Column count
 * defaults to 2, and spacing and insets default to 0 when absent. Spacing and insets are read as
 * dp and converted to pixels. The inner decoration calls these getters for every item it measures,
 * so the config is evaluated again on each offset calculation.
 */
package com.dradeza.ease.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradeza.ease.EaseUtils;

import java.util.List;
import java.util.Map;

public class EaseCollectionviewActivity extends EaseSectionviewActivity {
    @Override
    protected void initLayout() {
        int column_count = get_column_count();
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(column_count, StaggeredGridLayoutManager.VERTICAL));
        // The decoration is added once. Later initLayout calls only swap the layout manager, so
        // offsets are not stacked.
        if (decor == null) {
            decor = new SimplePaddingDecoration(this);
            recyclerView.addItemDecoration(decor);
        }
    }

    /**
     * Only the first section map is read. Null data, a missing or empty sections list, or a null
     * first entry all give null.
     */
    private Object getSectionCfg(String key) {
        if (data != null) {
            List list = (List)data.get("sections");
            if (list != null && list.size() > 0) {
                Map m = (Map)list.get(0);
                if (m != null) {
                    return m.get(key);
                }
            }
        }
        return null;
    }

    @Override
    public int get_column_count() {
        Object obj = getSectionCfg("column_count");
        obj = attributeValue(obj);
        int column_count = 2;
        if (!EaseUtils.isNull(obj)) {
            // The value must parse as a whole number, so "3" gives three columns.
            column_count = Integer.parseInt(obj.toString());
        }
        return column_count;
    }

    @Override
    public int get_minimum_line_spacing() {
        Object obj = getSectionCfg("minimum_line_spacing");
        int minimum_line_spacing = 0;
        obj = attributeValue(obj);
        if (!EaseUtils.isNull(obj)) {
            // The value must parse as a float; it is taken as dp and converted to pixels.
            minimum_line_spacing = EaseUtils.dip2px(this, Float.parseFloat(obj.toString()));
        }
        return minimum_line_spacing;
    }

    @Override
    public int get_minimum_interitem_spacing() {
        Object obj = getSectionCfg("minimum_interitem_spacing");
        int minimum_interitem_spacing = 0;
        obj = attributeValue(obj);
        if (!EaseUtils.isNull(obj)) {
            minimum_interitem_spacing = EaseUtils.dip2px(this, Float.parseFloat(obj.toString()));
        }
        return minimum_interitem_spacing;
    }


    @Override
    protected void setPadding() {
        Object obj = getSectionCfg("inset_left");
        obj = attributeValue(obj);
        int pleft = 0;
        if (!EaseUtils.isNull(obj)) {
            // Inset values must evaluate to a number, and are given in dp.
            pleft = EaseUtils.dip2px(this, Float.parseFloat(obj.toString()));
        }

        obj = getSectionCfg("inset_right");
        obj = attributeValue(obj);
        int pright = 0;
        if (!EaseUtils.isNull(obj)) {
            pright = EaseUtils.dip2px(this, Float.parseFloat(obj.toString()));
        }

        obj = getSectionCfg("inset_top");
        obj = attributeValue(obj);
        int ptop = 0;
        if (!EaseUtils.isNull(obj)) {
            ptop = EaseUtils.dip2px(this, Float.parseFloat(obj.toString()));
        }

        obj = getSectionCfg("inset_bottom");
        obj = attributeValue(obj);
        int pbottom = 0;
        if (!EaseUtils.isNull(obj)) {
            pbottom = EaseUtils.dip2px(this, Float.parseFloat(obj.toString()));
        }

        // Insets become padding on swipeLayout, not on the recycler view.
        swipeLayout.setPadding(pleft, ptop, pright ,pbottom);
    }

    @Override
    public String getCellSurfix() {
        return "CollectionViewCell";
    }

    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

        private EaseCollectionviewActivity context;

        public SimplePaddingDecoration(EaseCollectionviewActivity context) {
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The span index is the column. Interitem spacing is split in half on each side, with
            // the outer edges dropped; line spacing goes between rows. With 3 columns and 10px:
            // column 0 gets 0/5, column 1 gets 5/5, column 2 gets 5/0.
            int position = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

            int column_count = context.get_column_count();
            int minimum_interitem_spacing = context.get_minimum_interitem_spacing();
            int minimum_line_spacing = context.get_minimum_line_spacing();
            int left = minimum_interitem_spacing / 2;
            int right = minimum_interitem_spacing / 2;
            int top = minimum_line_spacing;
            // The rightmost column is where span index + 1 is a multiple of the column count.
            if ((position + 1) % column_count == 0) {
                right = 0;
            }
            if (position == 0) {
                left = 0;
            }
            // The view tag holds the adapter position; items in the first row get no top offset
            int tag = Integer.parseInt(view.getTag().toString());
            if (tag < column_count) {
                top = 0;
            }

            outRect.left = left;
            outRect.right = right;
            outRect.top = top;
        }
    }
}
