/*
 * Opens the share panel of the social sharing library on a section screen. perform resolves the
 * url, title and content attributes and builds an optional image, either from the app's SHARE_ICON
 * drawable or from a bitmap attribute. It then shares either a web link card or a plain subject,
 * text and image, depending on whether a url is present.
 */
package com.dradeza.ease.action;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class EaseShareAction extends EaseBaseAction{
	private String capturePath = null;
	
	public boolean perform() {
		if (!this.matchCondition()) {
			return true;
		}
		if(this.context instanceof EaseSectionviewActivity){
			EaseSectionviewActivity sectionActivity = (EaseSectionviewActivity) this.context;
			
			String url = (String) this.context.attributeValue(this.config.get("url"));
			String title = (String) this.context.attributeValue(this.config.get("title"));
			String content = (String) this.context.attributeValue(this.config.get("content"));
			String imageUrl = (String) this.config.get("image_url");
			String wbUid = (String) this.config.get("wb_uid");
			String image = (String) this.config.get("image");
			
			Object imageData = this.context.attributeValue(this.config.get("image_data"));
			
			UMImage umimage = null;
			// 'image' takes precedence over 'image_data'; an 'image' value other than 'share.png'
			// leaves no image at all.
			if(!EaseUtils.isNull(image)){
				if ("share.png".equals(image)) {
					try {
						PackageManager pm = this.context.getAsContext().getPackageManager();
						ApplicationInfo ai = pm.getApplicationInfo(this.context.getAsContext().getPackageName(), PackageManager.GET_META_DATA);
						// The drawable name comes from the SHARE_ICON meta-data entry of the
						// application; getIdentifier returns 0 when no drawable has that name.
						String shareIconName = ai.metaData.getString("SHARE_ICON");
						int imgRes = this.context.getAsContext().getResources().getIdentifier(shareIconName, "drawable", this.context.getAsContext().getPackageName());
						umimage = new UMImage(this.context.getAsContext(), imgRes);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}else if(!EaseUtils.isNull(imageData)){
				// The already resolved image_data value is passed through attributeValue once more
				// and cast to Bitmap.
				Bitmap bitmap = (Bitmap)this.context.attributeValue(imageData);
				if(bitmap != null){
					umimage = new UMImage(this.context.getAsContext(), bitmap);
				}
			}
			
			ShareAction shareAction = new ShareAction(sectionActivity).setDisplayList(
			    SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ,
			    SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL, SHARE_MEDIA.YNOTE, SHARE_MEDIA.EVERNOTE, SHARE_MEDIA.ALIPAY
			);
			// Without a url, title, content and image are attached directly; with one they become
			// the title, description and thumbnail of a web card. In either case umimage may be
			// null.
			if(EaseUtils.isNull(url)){
				shareAction.withSubject(title);
				shareAction.withText(content);
				shareAction.withMedia(umimage);
			}else{
				UMWeb  web = new UMWeb(url);
				web.setTitle(title);
				web.setThumb(umimage);
				web.setDescription(content);
				
				shareAction.withMedia(web);
			}
			shareAction.open();
		}
		return true;
	}
}
