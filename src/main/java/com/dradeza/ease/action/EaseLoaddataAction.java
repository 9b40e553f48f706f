/*
 * When this action's condition holds and the context is a section-view screen, it hands the
 * action's config to that screen's loadData; otherwise it does nothing.
 */
package com.dradeza.ease.action;

import com.dradeza.ease.activity.EaseSectionviewActivity;

public class EaseLoaddataAction extends EaseBaseAction {

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;

        if (context instanceof EaseSectionviewActivity)
            ((EaseSectionviewActivity)context).loadData(config);

        return true;
    }
}
