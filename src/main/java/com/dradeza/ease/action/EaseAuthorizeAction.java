/*
 * Signs in through the UMeng social SDK and reports whether the QQ or WeChat apps are installed.
 * The qq, wb and wx auth actions request platform user info asynchronously. On success the
 * returned map gets "usid" and "nickname" copies of "uid" and "name", is written to the "var"
 * path, and "did_success" runs. On error a fixed alert action is run through the controller. The
 * install checks store a boolean at "var" only when running in an EaseSectionviewActivity.
 */
package com.dradeza.ease.action;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseAuthorizeAction extends EaseBaseAction {
	
	private SHARE_MEDIA type;
	private Map<String, Object> tempValue;
	
	public boolean perform() {
		
		if (!matchCondition()) {
			return true;
		}
		
		UMShareAPI umShareAPI = UMShareAPI.get(context.getAsContext());
		
		String action = config.get("action").toString();
		
		if ("qq_auth".equals(action)) {
			getUserInfoForPlatform(SHARE_MEDIA.QQ);
		}
		
		else if ("wb_auth".equals(action)) {
			getUserInfoForPlatform(SHARE_MEDIA.SINA);
		}
		
		else if ("wx_auth".equals(action)) {
			getUserInfoForPlatform(SHARE_MEDIA.WEIXIN);
		}
		
		else if ("is_qq_installed".equals(action)) {
			
			if (!EaseUtils.isNull(config.get("var")) && context instanceof EaseSectionviewActivity) {
				EaseSectionviewActivity activity = (EaseSectionviewActivity)context;
				EaseUtils.setValueToPath(context.getVariables(), config.get("var").toString(), umShareAPI.isInstall(activity, SHARE_MEDIA.QQ));
			}
		}
		
		else if ("is_wx_installed".equals(action)) {
			
			if (!EaseUtils.isNull(config.get("var")) && context instanceof EaseSectionviewActivity) {
				EaseSectionviewActivity activity = (EaseSectionviewActivity)context;
				EaseUtils.setValueToPath(context.getVariables(), config.get("var").toString(), umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN));
			}
		}
		
		return true;
	}
	
	/**
	 * This casts context to EaseSectionviewActivity, so the auth actions require that activity. It
	 * returns at once, and results arrive later through the listener.
	 */
	private void getUserInfoForPlatform(SHARE_MEDIA media) {
		
		UMShareAPI umShareAPI = UMShareAPI.get(context.getAsContext());
		
		umShareAPI.getPlatformInfo((EaseSectionviewActivity)context, media, new UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA share_media) {
			}
			
			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
				
				Object varName = config.get("var");
				EaseSectionviewActivity activity = (EaseSectionviewActivity)context;
				
				if (!EaseUtils.isNull(varName)) {
					
					// Copies uid and name under the keys usid and nickname, so configs can read
					// the user id and name under those keys as well.
					map.put("usid", map.get("uid"));
					map.put("nickname", map.get("name"));
					
					EaseUtils.setValueToPath(activity.variables, varName.toString(), map); // 用户信息
				}
				
				// did_success runs even when no "var" is configured; a cancelled login runs
				// nothing.
				activity.doAction(config.get("did_success"));
			}
			
			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
				errorAlert();
			}
			
			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
			}
		});
	}
	
	// 登录失败提示
	private void errorAlert()
	{
		// Builds a one-entry action list shaped like the config EaseAlertAction reads. It holds an
		// "alert" with only a title, which that code shows as the message, and a single button
		// that has no "did_click".
		List<Map> actions = new ArrayList<Map>();
		
		Map alert = new HashMap();
		alert.put("type", "alert");
		alert.put("title", "登录失败，请稍候再试");
		
		List<Map> buttons = new ArrayList<Map>();
		Map button = new HashMap();
		button.put("title", "确定");
		buttons.add(button);
		alert.put("buttons", buttons);
		
		actions.add(alert);
		context.doAction(actions);
	}
}
