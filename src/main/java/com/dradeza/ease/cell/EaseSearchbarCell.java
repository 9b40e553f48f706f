/*
 * Shows a non-iconified SearchView that never keeps focus: gaining focus clears it and runs a
 * single "search" action through context.doAction. The view is built once, when this.view is null,
 * and registers this cell as context.searchbarView. Each applyData then refreshes the placeholder
 * hint. startSearch opens EaseSectionviewActivity in search mode, passing a copy of config whose
 * url has been resolved through attributeValue.
 */
package com.dradeza.ease.cell;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseSearchbarCell extends EaseBaseCell {

    public LinearLayout layout = null;
    private SearchView searchView;

    @Override
    public void applyData() {
        if (this.view == null) {
            SearchView searchView = new SearchView(context);
            searchView.setIconifiedByDefault(false);
            searchView.setFocusable(false);

            this.searchView = searchView;

            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // Dropping focus at once means the next tap gains focus again and runs the
                        // search action again.
                        searchView.clearFocus();

                        List action = new ArrayList();
                        Map _action = new HashMap();
                        _action.put("type", "search");
                        action.add(_action);
                        context.doAction(action);
                    }
                }
            });

            context.searchbarView = this;
            this.view = searchView;
            // 强制发放控件大小
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, EaseUtils.dip2px(context, 44));
            searchView.setLayoutParams(lp);
        }

        // set placeholder
        if (!EaseUtils.isNull(config.get("placeholder"))) {
            // Only a present placeholder is applied; a missing one leaves whatever hint was set
            // before.
            searchView.setQueryHint(config.get("placeholder").toString());
        }
    }

    public void startSearch() {
        Intent intent = new Intent().setClass(context, EaseSectionviewActivity.class);
        intent.putExtra("search_mode", true);

        Map iMap = new HashMap();
        // A shallow copy, so replacing url below leaves the cell's own config unchanged.
        iMap.putAll(config);
        iMap.put("url", context.attributeValue(config.get("url")));

        // HashMap is Serializable, but the extra can only be written if every value in the copy is
        // serializable too.
        intent.putExtra("view_config", (Serializable) iMap);
        context.startActivityForResult(intent, 0);
    }

}
