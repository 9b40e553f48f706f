/*
 * Reports the device's push registration id to the app server, along with model, manufacturer and,
 * when detected, the vendor UI name and version. perform first asks for storage permission on API
 * 23 and later without waiting for the answer. It then builds the parameter map and passes the
 * registration id through EaseUtils.encrypt, using a value that EaseUtils.reflect builds from the
 * EaseConfig.UUID_SCHEMES JSON array. Finally it posts the map in the background with no result
 * handler.
 */
package com.dradeza.ease.action;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.EaseConnect;
import com.dradeza.ease.EaseUtils;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class EaseRegisternotificationAction extends EaseBaseAction{
	
	public boolean perform() {
		if (!this.matchCondition()) {
			return true;
		}
		// The permission request does not block, so the upload below goes ahead whether or not the
		// user grants it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if (ActivityCompat.checkSelfPermission(context.getAsContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE};
				ActivityCompat.requestPermissions((Activity)this.context.getAsContext(), permissions, 123);
			}
		}
		String url = EaseUtils.formatUrl(EaseConfig.APPHOST + "/device/push_token");
		Map<String,String> params = new HashMap<String, String>();
		
		// Both UI keys start empty so the server always receives them; the MIUI and EMUI checks
		// overwrite them, and if both matched the EMUI values would win because that check runs
		// second.
		params.put("android_ui", "");
		params.put("android_ui_version", "");
		params.put("android_model", android.os.Build.MODEL);
		params.put("android_manufacturer", android.os.Build.MANUFACTURER);
		if(EaseUtils.isMiui()){
			params.put("android_ui", "miui");
			params.put("android_ui_version", EaseUtils.getMiuiVersion());
		}
		if (EaseUtils.isEmui()){
			params.put("android_ui", "emui");
			params.put("android_ui_version", EaseUtils.getEmuiVersion());
		}
		
		PushAgent mPushAgent = PushAgent.getInstance(this.context.getAsContext().getApplicationContext());
		String token = mPushAgent.getRegistrationId();

		// With no UUID_SCHEMES configured nothing is sent; a malformed scheme array, or any other
		// exception during encryption or sending, is logged and the upload is skipped.
		if(EaseConfig.UUID_SCHEMES != null){
			try {
				params.put("push_token", EaseUtils.encrypt(token, EaseUtils.reflect(new JSONArray(EaseConfig.UUID_SCHEMES))));
				// Method 1 is POST; the remaining arguments give retry 2, no handler, cache time
				// 0, retry wait 0.0 and timeout interval 10, so the server reply is not read.
				EaseConnect.asyn(this.context.getAsContext(), 1, url, params, 2, null, 0, 0.0, 10);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
