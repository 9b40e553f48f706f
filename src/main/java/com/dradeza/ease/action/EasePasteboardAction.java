/*
 * Copies the resolved string to the system clipboard with ClipboardManager.setText; nothing is
 * copied when EaseUtils.isNull rejects the value.
 */
package com.dradeza.ease.action;

import android.content.ClipboardManager;
import android.content.Context;

import com.dradeza.ease.EaseUtils;

public class EasePasteboardAction extends EaseBaseAction {

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;

        String string = (String)context.attributeValue(config.get("string"));
        if (!EaseUtils.isNull(string)) {
            ClipboardManager clipboard = (ClipboardManager) context.getAsContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(string);
        }
        return true;
    }
}
