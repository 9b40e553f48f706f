/*
 * A Handler that, for every message, runs the "action" of the map it was built with on a new
 * EaseSectionviewActivity, loading that map's "data" first when present; the message itself is
 * never read.
 */
package com.dradeza.ease.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dradeza.ease.activity.EaseSectionviewActivity;

import java.util.Map;

class ConsumerHandler extends Handler{

    private Map obj;

    private Context context;
    
    public ConsumerHandler(Map obj, Context context) {
        this.obj = obj;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        EaseSectionviewActivity controller = new EaseSectionviewActivity();
        controller.context = context;
        //设置入参
		if(obj.get("data") != null){
			controller.data = (Map) obj.get("data");
			controller.initVariable();
		}
		//执行action
		controller.doAction(obj.get("action"));
    }
}
