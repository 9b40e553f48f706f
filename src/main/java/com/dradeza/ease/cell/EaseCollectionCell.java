/*
 * Lays out child cells in a FlowLayout for a collection row. Each entry of the config's cells list
 * is turned into a cell object from its type name, given the same activity, and sized from its dp
 * width and height. The children are grouped into rows that fit the screen width minus the insets.
 * Left and top margins are then computed per row so that cells spread across the width and rows
 * are separated by the minimum line spacing.
 */
package com.dradeza.ease.cell;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradeza.ease.EaseUtils;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EaseCollectionCell extends EaseBaseCell {
    public EaseCollectionCell() {

    }
    @Override
    public void applyData() {
        // An existing FlowLayout from an earlier call is reused; anything else is replaced by a
        // new one.
        FlowLayout layout = null;
        if (this.view instanceof FlowLayout) {
            layout = (FlowLayout) this.view;
        }
        if (layout == null) {
            layout = new FlowLayout(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);
        }
        Object backgroundColor = context.attributeValue(config.get("background_color"));
        if (!EaseUtils.isNull(backgroundColor)) {
            layout.setBackgroundColor(EaseUtils.color(backgroundColor));
        } else {
            layout.setBackgroundColor(Color.TRANSPARENT);
        }
        List<Map> cells = (List<Map>) config.get("cells");
        Object inset = context.attributeValue(config.get("inset_left"));
        int insetLeft = 0;
        if (!EaseUtils.isNull(inset)) {
            // Inset and spacing values must arrive as Doubles in dp and are converted to pixels; a
            // missing value means 0.
            insetLeft = EaseUtils.dip2px(context,((Double) inset).floatValue());
        }
        inset = context.attributeValue(config.get("inset_right"));
        int insetRight = 0;
        if (!EaseUtils.isNull(inset)) {
            insetRight = EaseUtils.dip2px(context,((Double) inset).floatValue());
        }
        inset = context.attributeValue(config.get("inset_top"));
        int insetTop = 0;
        if (!EaseUtils.isNull(inset)) {
            insetTop = EaseUtils.dip2px(context,((Double) inset).floatValue());
        }
        inset = context.attributeValue(config.get("inset_bottom"));
        int insetBottom = 0;
        if (!EaseUtils.isNull(inset)) {
            insetBottom = EaseUtils.dip2px(context,((Double) inset).floatValue());
        }
        Object min_spacing = context.attributeValue(config.get("minimum_line_spacing"));
        int lineSpace = 0;
        if (!EaseUtils.isNull(min_spacing)) {
            lineSpace = EaseUtils.dip2px(context,((Double) min_spacing).floatValue());
        }
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        // Width available to the cells, e.g. 1080 px screen with 30 px insets on each side gives
        // 1020.
        int workWidth = deviceWidth - (insetLeft + insetRight);
        List<List<View>> rowViews = new LinkedList<List<View>>();
        List<Integer> rowWidths = new LinkedList<Integer>();
        // Children are cleared so repeated applyData calls do not stack duplicates; new child
        // cells are created each time.
        layout.removeAllViews();
        if (!EaseUtils.isNull(cells)) {
            EaseBaseCell cell = null;
            int currentWidth = 0;
            int rowIndex = 0;
            for (int i = 0; i < cells.size(); i++) {
                Map cellAttrs = cells.get(i);
                try {
                    // The class is resolved from the entry's type via EaseUtils.loadClass and
                    // instantiated with its no-argument constructor.
                    cell = (EaseBaseCell) EaseUtils.loadClass(cellAttrs.get("type").toString(), "CollectionViewCell", "com.dradeza.ease.cell").newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    cell = null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    cell = null;
                }
                if (cell != null) {
                    cell.context = context;
                    cell.config = cellAttrs;
                    cell.applyData();
                }
                // Width and height must be Doubles in dp. They are read even when the cell failed,
                // so its width still counts toward the row.
                int width = EaseUtils.dip2px(context,((Double) context.attributeValue(cellAttrs.get("width"))).floatValue());
                int height = EaseUtils.dip2px(context,((Double) context.attributeValue(cellAttrs.get("height"))).floatValue());
                // A new row starts only when the current row already has a cell and this one would
                // overflow. E.g. workWidth 1020 with widths 400, 400, 400: the third makes 1200,
                // so row 0 closes at 800 and row 1 starts at 400. A single too-wide cell still
                // gets a row to itself.
                if (currentWidth > 0 && currentWidth + width > workWidth) {
                    rowWidths.add(currentWidth);
                    rowIndex +=1;
                    currentWidth = 0;
                }
                currentWidth += width;
                // The last cell closes the final row, so rowWidths ends with one entry per row.
                if (i >= cells.size() - 1) {
                    rowWidths.add(currentWidth);
                }
                // The row list is created before the failure check, so rowViews stays
                // index-aligned with rowWidths.
                if (rowViews.size() <= rowIndex) {
                    rowViews.add(new LinkedList<View>());
                }
                // A cell that could not be made leaves its place empty.
                if (cell == null) {
                    continue;
                }
                View cellView = cell.getView();
                rowViews.get(rowIndex).add(cellView);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
                cellView.setLayoutParams(layoutParams);
                layout.addView(cellView);
            }
        }

        // Margins are set on the layout params already attached to each child. Only columns after
        // the first get a left margin, and only rows after the first get a top margin.
        for (int rowIndex = 0; rowIndex < rowViews.size(); rowIndex++) {
            List<View> row = rowViews.get(rowIndex);
            for (int colIndex = 0; colIndex < row.size(); colIndex++) {
                View cellView = row.get(colIndex);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cellView.getLayoutParams();
                int left = 0;
                int top = 0;
                if (rowIndex < rowViews.size() - 1) {
                    if (colIndex > 0) {
                        // Leftover width is split evenly between gaps in full rows, e.g. (1020 -
                        // 800) / (2 - 1) = 220 px between two 400 px cells.
                        left = (workWidth - rowWidths.get(rowIndex)) / (row.size() - 1);
                    }
                } else {
                    if (colIndex > 0) {
                        // The last row uses the gap that a full row of average-width cells would
                        // get, so it lines up with the rows above. E.g. two 300 px cells: avg 300,
                        // 1020 / 300 = 3 fit, 1020 - 900 = 120 spare, 120 / 2 = 60 px.
                        int avgWidth = rowWidths.get(rowIndex) / row.size();
                        int avgCount = workWidth / avgWidth;
                        int seperator = workWidth - avgWidth * avgCount;
                        left = seperator / (avgCount - 1);
                    }
                }
                if (rowIndex > 0) {
                    top = lineSpace;
                }
                lp.setMargins(left, top, 0,0);
            }
        }
        // Insets become padding, so the margins above only work within workWidth.
        layout.setPadding(insetLeft, insetTop, insetRight, insetBottom);
        this.view = layout;
    }
}
