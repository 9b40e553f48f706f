/*
 * Holds what an action needs; callers fill the fields and then call perform, which does nothing
 * here.
 */
package com.dradeza.ease.handler;

import android.content.Context;

import com.dradeza.ease.EaseConnect;

import java.util.Map;

public class EaseBaseHandler
{
    public Context context;
    public Map data;
    public String url;
    public EaseConnect.Handler handler;
    public void perform(){
        
    }
}
