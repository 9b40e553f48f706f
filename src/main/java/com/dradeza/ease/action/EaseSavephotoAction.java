/*
 * Saves a Bitmap held in the screen's variables to the device's media store. perform resolves the
 * variable path named by the 'var' config entry, looks the bitmap up in the context variables and
 * inserts it into MediaStore, titled with the current time in milliseconds. It then passes the
 * returned content path to EaseUtils.refreshFilePath. The permission prompt and the retry in
 * doPermissionsResult are linked through the section activity's permissionsResultDeleget field.
 */
package com.dradeza.ease.action;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;

public class EaseSavephotoAction extends EaseBaseAction{
	private String capturePath = null;
	
	public boolean perform() {
		if (!this.matchCondition()) {
			return true;
		}
		// Without the storage permission it asks and returns; on a section screen a grant reruns
		// perform, which then saves.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this.context.getAsContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE};
			// Only a section screen can call this action back; on any other context the request is
			// made but nothing reruns the save after a grant.
			if (this.context instanceof EaseSectionviewActivity)
				((EaseSectionviewActivity) this.context).permissionsResultDeleget = this;
			ActivityCompat.requestPermissions((Activity)this.context.getAsContext(), permissions, 123);
			return true;
		}
		String photoVar = (String)this.context.attributeValue(this.config.get("var"));
		Bitmap bitmap = (Bitmap) EaseUtils.getValueFromPath(photoVar, this.context.getVariables());
		
		// insertImage returns the new image's content URI as a string, or null when the insert
		// fails.
		String path = MediaStore.Images.Media.insertImage(this.context.getAsContext().getContentResolver(), bitmap, String.valueOf(System.currentTimeMillis()), "");
		EaseUtils.refreshFilePath(path);
		
		return true;
	}

	@Override
	public void doPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked, matching the single permission requested; a denial or
		// an empty result array leaves the photo unsaved.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			this.perform();
	}
}
