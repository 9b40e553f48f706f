/*
 * Navigates to another view by passing the whole config to the section view activity's
 * transitView. It registers itself as the result delegate to hear when that view finishes. When
 * the returned intent asks for screens to be popped, it runs a "pop" action with that amount on
 * the current context.
 */
package com.dradeza.ease.action;

import android.app.Activity;
import android.content.Intent;

import com.dradeza.ease.activity.EaseSectionviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseLinkAction extends EaseBaseAction{

    @Override
    public boolean perform() {
        if (!this.matchCondition())return true;
        if (context instanceof EaseSectionviewActivity){
            EaseSectionviewActivity activity = (EaseSectionviewActivity) context;
            activity.resultDeleget = this;
            activity.transitView(config);
        }
        return true;
    }

    @Override
    public void doResult(int requestCode, int resultCode, Intent data) {
        if (context instanceof EaseSectionviewActivity) {
            EaseSectionviewActivity activity = (EaseSectionviewActivity) context;
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK, the returned intent must be non-null. A missing pop_amount reads
                // as 0, so nothing is popped.
                int popAmount = data.getIntExtra("pop_amount", 0);
                if (popAmount > 0){
                    List<Map<String, Object>> actions = new ArrayList<>();
                    Map<String, Object> action = new HashMap<>();
                    action.put("type", "pop");
                    action.put("amount", popAmount);
                    actions.add(action);
                    context.doAction(actions);
                }
            }
        }
    }

}
