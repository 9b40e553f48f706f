/*
 * Shows a dialog built from the config's "buttons" list; clicking any entry runs that button's
 * "did_click" action and dismisses the dialog.
 */
package com.dradeza.ease.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dradeza.ease.EaseUtils;

import java.util.List;
import java.util.Map;

public class EaseActionsheetAction extends EaseBaseAction {

	private AlertDialog alertDialog;

	@Override
	public boolean perform() {
		// A failed condition still reports success, without showing a dialog.
		if (!this.matchCondition())
			return true;
		AlertDialog.Builder builder = new AlertDialog.Builder(context.getAsContext());
		Object title = context.attributeValue(config.get("title"));
		if (!EaseUtils.isNull(title))
			builder.setTitle(title.toString());
		final List buttons = (List) config.get("buttons");
		if (!EaseUtils.isNull(buttons)) {
			int itemCount;
			// With two or more buttons the last one becomes the negative button, e.g. 3 buttons
			// give 2 list items plus a negative button; a single button stays a list item.
			if (buttons.size() > 1)
				itemCount = buttons.size() - 1;
			else
				itemCount = buttons.size();
			String[] items = new String[itemCount];
			for (int i = 0; i < items.length; i++) {
				Map button = (Map) buttons.get(i);
				items[i] = context.attributeValue(button.get("title")).toString();
			}
			// -1 leaves no item checked. The click index matches the buttons list because the
			// items are built in list order.
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Map button = (Map) buttons.get(which);
					context.doAction(button.get("did_click"));
					if(alertDialog != null) {
						alertDialog.dismiss();
					}
				}
			});
			if (buttons.size() > 1) {
				final Map negativeButton = (Map) buttons.get(buttons.size() - 1);
				builder.setNegativeButton(context.attributeValue(negativeButton.get("title")).toString(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.doAction(negativeButton.get("did_click"));
						if(alertDialog != null) {
							alertDialog.dismiss();
						}
					}
				});
			}
			// Kept in the field so the click listeners, which run later, can dismiss the dialog
			// that is shown.
			alertDialog = builder.show();
		}
		return true;
	}
}
