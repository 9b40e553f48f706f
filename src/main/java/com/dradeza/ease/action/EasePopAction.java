/*
 * Closes the current section-view screen. When amount asks to close more than one screen, it also
 * returns RESULT_OK with pop_amount set to the remaining count: amount 3 yields pop_amount 2.
 */
package com.dradeza.ease.action;

import android.app.Activity;
import android.content.Intent;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;

public class EasePopAction extends EaseBaseAction {

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;

        if (context instanceof EaseSectionviewActivity) {
            EaseSectionviewActivity activity = (EaseSectionviewActivity) context;
            final Intent intent = activity.getIntent();
            Object amountObj = context.attributeValue(config.get("amount"));
            if (!EaseUtils.isNull(amountObj)) {
                int amount = Integer.valueOf(amountObj.toString());
                // In search mode one extra screen is counted, so amount 1 becomes 2 and the result
                // carries pop_amount 1.
                if (activity.searchMode)
                    amount = amount + 1;
                if (amount>1) {
                    intent.putExtra("pop_amount", amount-1);
                    activity.setResult(Activity.RESULT_OK, intent);
                }
            }
            activity.finish();
        }

        return true;
    }
}
