/*
 * Binds the activity's visibleCells list to cell objects created by reflection. View types are
 * numbered per template (activity.tpl) and per cell "type" from one shared counter.
 * onCreateViewHolder maps a view type back to its type name to pick the cell class. Binding sets
 * the cell's position and config, records its "_id" in activity.idMap and tags its view with the
 * position for the grid decoration. It also wires taps to actions and fires will_display.
 */
package com.dradeza.ease.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.cell.EaseBaseCell;

import java.util.HashMap;
import java.util.Map;

class EaseCollectionviewAdapter extends RecyclerView.Adapter<EaseCollectionviewAdapter.EaseCollectionviewHolder> {
    private EaseSectionviewActivity activity;
    /**
     * Never reset, so view type ids are unique across all templates, and a type used under two
     * templates gets two ids.
     */
    private int count = 0;
    /**
     * Maps each template to its own type-name-to-view-type table.
     */
    private Map<String, Map<String, Integer>> typeMap = new HashMap<>();

    public EaseCollectionviewAdapter(EaseSectionviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public EaseCollectionviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        String cellType = null;
        for (String k: typeMap.keySet()) {
            Map<String, Integer> m = typeMap.get(k);
            // The break ends only the inner loop, but ids are unique across all tables, so at most
            // one type can match.
            for (String type: m.keySet()) {
                if (m.get(type) == viewType) {
                    cellType = type;
                    break;
                }
            }
        }

        if (cellType == null) {
            return null;
        }

        EaseBaseCell cell = null;
        Class clazz = null;
        try {
            // The cell class is the type name plus the activity's cell suffix, in
            // com.dradeza.ease.cell. applyData runs once before any config is set.
            clazz = EaseUtils.loadClass(cellType, activity.getCellSurfix(), "com.dradeza.ease.cell");
            cell = (EaseBaseCell)clazz.newInstance();
            cell.context = activity;
            cell.applyData();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return new EaseCollectionviewHolder(cell);
    }

    @Override
    public void onBindViewHolder(EaseCollectionviewHolder holder, final int position) {
        // position indexes visibleCells, whose size is also the item count.
        final Map cfg = activity.visibleCells.get(position);
        holder.getCell().position = position;
        activity.idMap.put(holder.getCell(), String.valueOf(cfg.get("_id")));
        holder.applyData(cfg);
        holder.getCell().getView().setTag(position);
        holder.getCell().getView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap re-reads visibleCells using the position captured at bind time. The
                // range check covers a list that has shrunk since then.
                if (position >= 0 && position <= activity.visibleCells.size() - 1) {
                    Map cfg = activity.visibleCells.get(position);
                    if (activity.searchMode) {
                        activity.blur();
                    }

                    // Types ending in "__headfoot" run did_tap; all others run did_select.
                    if (cfg.get("type").toString().endsWith("__headfoot")) {
                        activity.doAction(cfg.get("did_tap"));
                    } else {
                        activity.doAction(cfg.get("did_select"));
                    }
                }
            }
        });
        // Fires on every bind, including rebinds of recycled holders.
        activity.doAction(cfg.get("will_display"));
    }

    @Override
    public int getItemCount() {
        return activity.visibleCells.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: under template "A", types "text" and "image" get 0 and 1. Under template "B",
        // "text" then gets 2.
        Map<String, Integer> m = typeMap.get(activity.tpl);
        if (m == null) {
            m = new HashMap<>();
            typeMap.put(activity.tpl, m);
        }

        Map cell = activity.visibleCells.get(position);
        String type = cell.get("type").toString();
        if (m.get(type) != null) {
            return m.get(type);
        } else {
            m.put(type, count);
            return count++;
        }
    }

    class EaseCollectionviewHolder extends RecyclerView.ViewHolder {
        EaseBaseCell cell;
        public EaseCollectionviewHolder(EaseBaseCell cell) {
            super(cell.getView());
            this.cell = cell;

        }

        public void applyData(Map cfg) {
            cell.config = cfg;
            cell.applyData();
        }

        public EaseBaseCell getCell() {
            return cell;
        }
    }
}
