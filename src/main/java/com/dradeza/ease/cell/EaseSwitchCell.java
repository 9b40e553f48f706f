/*
 * Builds or reuses a horizontal row holding a label and a toggle switch, then reapplies every
 * property from the config map each time applyData runs. Config values are resolved through
 * context.attributeValue. When the user flips the switch, the new state is written back into
 * config under "on" and then the "value_changed" action runs. The listener is removed before the
 * stored state is restored, so only user changes reach config and the action.
 */
package com.dradeza.ease.cell;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dradeza.ease.EaseUtils;

public class EaseSwitchCell extends EaseBaseCell{
    private Switch switchView;
        private TextView textView;


    @Override
    public void applyData(){
        LinearLayout newView = null;
        // The row and its two children are created only when no LinearLayout exists yet; a later
        // call reuses the row along with the textView and switchView fields set on the first call.
        if(view instanceof LinearLayout){
            newView = (LinearLayout)view;
        }
        if(newView==null){
            newView = new LinearLayout(context);
            newView.setGravity(Gravity.CENTER_VERTICAL);
            newView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            textView = new TextView(context);
            switchView = new Switch(context);
            newView.addView(textView);
            newView.addView(switchView);
       }
        newView.setPadding(context.dip2px(15),0,context.dip2px(15),0);
        Object height = context.attributeValue(config.get("height"));
        int heightInt = 0;
        if(height!=null){
            // "height" may be any numeric text and is parsed as a double and truncated, so "44.7"
            // gives 44 before dip2px; an absent value gives a minimum height of 0.
            heightInt = (int)Double.parseDouble(height.toString());
        }
        newView.setMinimumHeight(context.dip2px(heightInt));
        Object textdata = context.attributeValue(config.get("text"));
        String mText = "";
        if(!EaseUtils.isNull(textdata)){
            mText = textdata.toString();
        }
        textView.setText(mText);
        textView.setTextSize(17);
        textView.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        switchView.setLayoutParams(layoutParams);
        Object openIng = context.attributeValue(config.get("on"));
        Object enabledIng = context.attributeValue(config.get("enabled"));
        // Without this, setChecked below would fire the previous listener and run "value_changed"
        // for a change made by code.
        switchView.setOnCheckedChangeListener(null);
        // Only an Integer 0 or a Boolean false disables the switch; null, the text "0" or any
        // other value leaves it enabled.
        if(!EaseUtils.isNull(enabledIng) && (enabledIng.equals(0) || enabledIng.equals(false))){
            switchView.setEnabled(false);
        }else{   
            switchView.setEnabled(true);
        }
        // Likewise only an Integer 1 or a Boolean true turns it on.
        if(!EaseUtils.isNull(openIng) && (openIng.equals(1) || openIng.equals(true))){
            switchView.setChecked(true);
        }else{
            switchView.setChecked(false);
        }
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                public void onCheckedChanged(CompoundButton btn, boolean isChecked){
                    // Storing 1 or 0 keeps config in step with the switch, so the next applyData
                    // shows the same state.
                    EaseUtils.setValueToPath(config,"on",isChecked?1:0);
                    context.doAction(config.get("value_changed"));
                }
        });
        view = newView;
    }
}
