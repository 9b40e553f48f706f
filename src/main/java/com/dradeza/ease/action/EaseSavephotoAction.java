package com.dradeza.ease.action;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;

import com.dradeza.ease.EaseUtils;

public class EaseSavephotoAction extends EaseBaseAction{
	private String capturePath = null;
	
	public boolean perform() {
		if (!this.matchCondition()) {
			return true;
		}
		// The permission request does not wait for the user's answer, so the insert below runs at
		// once.
		if(Build.VERSION.SDK_INT >= 23){
			String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE};
			ActivityCompat.requestPermissions((Activity)this.context.getAsContext(), permissions, 123);
		}
		String photoVar = (String)this.context.attributeValue(this.config.get("var"));
		Bitmap bitmap = (Bitmap) EaseUtils.getValueFromPath(photoVar, this.context.getVariables());
		
		// The current millisecond time is used as the title, and the description is empty.
		String path = MediaStore.Images.Media.insertImage(this.context.getAsContext().getContentResolver(), bitmap, String.valueOf(System.currentTimeMillis()), "");
		EaseUtils.refreshFilePath(path);
		
		return true;
	}
}
