/*
 * Shows a native AlertDialog described by the action config. The title and message are resolved
 * through the controller's attributeValue. Up to three entries of the "buttons" list become the
 * negative, positive and neutral buttons. Each button's click hands its "did_click" value back to
 * context.doAction, so follow-up actions run only when the user taps. The action returns true
 * whether or not a dialog appears.
 */
package com.dradeza.ease.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.dradeza.ease.EaseUtils;

import java.util.List;
import java.util.Map;

public class EaseAlertAction extends EaseBaseAction {
	
	public boolean perform() {
		
		if (!matchCondition()) {
			return true;
		}
		
		// 校验是否在主线程中
		Looper thisLooper = Looper.myLooper();
		// Dialogs are only built on the main thread; a call from any other thread returns without
		// showing anything.
		if (thisLooper != Looper.getMainLooper()) {
			return true;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context.getAsContext());
		
		Object title = context.attributeValue(config.get("title"));
		Object message = context.attributeValue(config.get("message"));
		
		// With only a title, the title text goes into the message slot, so a lone title "Saved"
		// shows as the body; with both set, the title becomes the real title and the message fills
		// the body.
		if (!EaseUtils.isNull(title)) {
			if (EaseUtils.isNull(message)) {
				builder.setMessage(title.toString());
			} else {
				builder.setTitle(title.toString());
			}
		}
		
		if (!EaseUtils.isNull(message)) {
			builder.setMessage(message.toString());
		}
		
		List<Map> buttons = (List<Map>)config.get("buttons");
		if (!EaseUtils.isNull(buttons)) {
			
			// Buttons are mapped by list position: index 0 is negative, 1 is positive and 2 is
			// neutral; entries past the third are ignored.
			final Map button1 = buttons.get(0);
			
			builder.setNegativeButton(button1.get("title").toString(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					context.doAction(button1.get("did_click"));
				}
			});
			
			if (buttons.size() > 1) {
				final Map button2 = buttons.get(1);
				if (!EaseUtils.isNull(button2)) {
					builder.setPositiveButton(button2.get("title").toString(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.doAction(button2.get("did_click"));
						}
					});
				}
			}
			
			if (buttons.size() > 2) {
				final Map button3 = buttons.get(2);
				if (!EaseUtils.isNull(button3)) {
					builder.setNeutralButton(button3.get("title").toString(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.doAction(button3.get("did_click"));
						}
					});
				}
			}
			
			// Any exception from show() is caught and dropped, so a failure to display still
			// leaves the action returning true.
			try {
				builder.show();
			} catch (Exception e) {
				
			}
		}
		
		return true;
	}
	
}
