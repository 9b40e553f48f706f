/*
 * On a section-view screen, calls updateVisibleData and then reloadData, in that order; on any
 * other context it only checks its condition and returns true.
 */
package com.dradeza.ease.action;

import com.dradeza.ease.activity.EaseSectionviewActivity;

public class EaseRefreshAction extends EaseBaseAction {

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;

        if (context instanceof EaseSectionviewActivity){
            EaseSectionviewActivity activity = (EaseSectionviewActivity) context;
            activity.updateVisibleData();
            activity.reloadData();
        }
        return true;
    }
}
