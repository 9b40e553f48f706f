/*
 * Asks the hosting section-view activity to refresh its navigation bar when the action's condition
 * holds; in any other context it does nothing, and perform always returns true.
 */
package com.dradeza.ease.action;

import com.dradeza.ease.activity.EaseSectionviewActivity;

public class EaseUpdatenavigationbarAction extends EaseBaseAction {

    private String capturePath = null;
    public EaseUpdatenavigationbarAction() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean perform() {
        if (!matchCondition())
            return true;

        if (context instanceof EaseSectionviewActivity) {
            EaseSectionviewActivity activity = (EaseSectionviewActivity) context;
            activity.updateNavigationBar();
        }

        return true;
    }
}
