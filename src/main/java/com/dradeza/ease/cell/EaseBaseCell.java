/*
 * Holds the state every cell shares: the activity, its config map, the built view and a position.
 * Subclasses build view in applyData, and getView returns whatever was last assigned.
 */
package com.dradeza.ease.cell;

import android.view.View;

import com.dradeza.ease.activity.EaseSectionviewActivity;

import java.util.HashMap;
import java.util.Map;

public class EaseBaseCell {
    public EaseSectionviewActivity context;
    public Map config;
    public View view;
    public int position;

    public EaseBaseCell() {
        config = new HashMap();
        // Position stays -1 until a caller assigns one; config starts as an empty map, so reads
        // before assignment return null.
        this.position = -1;
    }

    public View getView() {
        return this.view;
    }

    public void applyData() {

    }

    public void focus() {

    }

}
