/*
 * Builds or reuses a row with an optional label and an editable field, and reapplies label text,
 * color, hint, masking, initial text and direction from config on each applyData. Typed text is
 * mirrored into config under "text_value", so a rebuilt row shows what the user entered. Focus is
 * tracked by row position through context: gaining focus records the position, and applyData
 * requests focus again when its position matches the stored index, where -1 means none.
 */
package com.dradeza.ease.cell;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradeza.ease.EaseUtils;

public class EaseTextCell extends EaseBaseCell{


    private TextView textView;
    private EditText editText;
    /**
     * These set the label size and the label color used when no "text_color" is given; they are
     * public so they can be changed before applyData runs.
     */
    public int defaultTextSize=17,textViewDefaultColor=0xff444444;


    @Override
    public void applyData(){
        LinearLayout linearLayout = null;
        if(view instanceof LinearLayout){
           linearLayout = (LinearLayout)view;
        } 
        // Creation, listeners included, happens once per instance; later calls reuse the row and
        // the textView and editText fields.
        if(linearLayout==null){
            linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView = new TextView(context);
            editText = new EditText(context);
            linearLayout.addView(textView);
            LinearLayout.LayoutParams editTextLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            editTextLayout.gravity = Gravity.TOP;
            editText.setLayoutParams(editTextLayout);
            editText.setGravity(Gravity.TOP);
            linearLayout.addView(editText);
            editText.setBackgroundDrawable(null);
            editText.addTextChangedListener(new TextWatcher(){
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke stores the current text, so config always holds what is
                    // shown.
                    config.put("text_value", s);
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               }
                public void afterTextChanged(Editable s) {
                }
            });
        
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

                    @Override
                    public void onFocusChange(View v, boolean hasFocus)
                    {
                        if(hasFocus){
                            // Moves the cursor to the end of the text and records this row's
                            // position as the focused one.
                            editText.setSelection(editText.getText().length());

                            if(context!=null){
                                context.setFocusIndex(position);
                            }
                        }
                    }
                });
        }
        
      
        
        Object height = context.attributeValue(config.get("height"));
        int heightInt = 0;
        if(height!=null){
            heightInt = (int)Double.parseDouble(height.toString());
        }
        // "height" is parsed as a double and truncated, so "50.9" gives 50 before dip2px; an
        // absent value gives 0.
        linearLayout.setMinimumHeight(context.dip2px(heightInt));

        linearLayout.setPadding(context.dip2px(15),0,context.dip2px(15),0);
        //set textView
        Object text = context.attributeValue(config.get("text"));
        // Without "text" the label is GONE, so it takes no space and the field fills the row.
        if(!EaseUtils.isNull(text)){
            textView.setVisibility(View.VISIBLE);
            textView.setText(text.toString());
        }else{
            textView.setVisibility(View.GONE);
        }
        textView.setTextColor(textViewDefaultColor);
        // Without "text_color" the label takes textViewDefaultColor (dark grey, 0xff444444).
        Object textColor = context.attributeValue(config.get("text_color"));
        if(textColor!=null){
            textView.setTextColor(EaseUtils.color(textColor));
        }else{
            textView.setTextColor(textViewDefaultColor);
        }
        textView.setTextSize(defaultTextSize);
        //set editText
        //set hint
        if(!EaseUtils.isNull(config.get("placeholder"))){
            // When "placeholder" is absent the hint is cleared, so a reused row does not keep an
            // earlier hint.
            editText.setHint(config.get("placeholder").toString());
        }else{
            editText.setHint(null);
        }
        //set secure_text_entry
        if(!EaseUtils.isNull(config.get("secure_text_entry")) && config.get("secure_text_entry").equals(1)){
            // Masking applies only when "secure_text_entry" is an Integer 1; a Boolean true or the
            // text "1" leave the input visible.
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else{
            editText.setTransformationMethod(null);
        }
        //set  text_value
        if(!EaseUtils.isNull(config.get("text_value"))){
            // "text_value" is read from config directly, not through attributeValue; when it is
            // absent, an empty string replaces any earlier text.
            editText.setText(config.get("text_value").toString());
        }else{
            editText.setText("");
        }
        // The direction is reset to left-to-right first, so a reused row does not keep an earlier
        // setting.
        editText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        Object text_align = context.attributeValue(config.get("text_align"));
        if(!EaseUtils.isNull(text_align)){
            // The value must be integer text or parseInt throws; 2 maps to LAYOUT_DIRECTION_RTL,
            // and any other number is passed on as a layout direction, so 0 stays left-to-right.
            Integer text_align_int = Integer.parseInt(text_align.toString());
            if(text_align_int.equals(2)) text_align_int = View.LAYOUT_DIRECTION_RTL; //Right

            editText.setLayoutDirection(text_align_int);

        }   
        //put editText-data to config
        config.put("text_value",editText.getText());
        //set textView layout
        LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,context.dip2px(15),0);
        textView.setLayoutParams(layoutParams);
        view = linearLayout;
        // Restores focus after a rebuild: with index 3 stored, only the row at position 3 requests
        // focus, and -1 skips this.
        if(context.getFocusIndex()!=-1){
            if(position == context.getFocusIndex()){
                editText.requestFocus();
            }
        }
    }

    @Override
    public void focus(){
        // editText exists only after applyData has run once.
        editText.requestFocus();
    }
}
