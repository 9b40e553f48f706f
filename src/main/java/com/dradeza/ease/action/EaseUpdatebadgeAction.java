/*
 * Fetches badge data with a GET request to the app host and broadcasts it within the app. perform
 * reads loading, retry, cache and timeout settings, shows loading if requested and passes an
 * anonymous handler to EaseConnect.asyn. On success the response's 'badge' map is sent in an
 * 'update_badge' broadcast before 'did_success' runs. Errors run 'did_error' or fall back to the
 * default handler. Completion hides loading only if this action showed it, then runs
 * 'did_complete'.
 */
package com.dradeza.ease.action;

import android.content.Intent;

import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.EaseConnect;
import com.dradeza.ease.EaseUtils;

import java.util.HashMap;
import java.util.Map;

public class EaseUpdatebadgeAction extends EaseBaseAction{
	private String capturePath = null;
	
	public boolean perform() {
		if (!this.matchCondition()) {
			return true;
		}
		Object urlObject = this.config.get("url");
		String url = this.context.attributeValue(urlObject).toString();
		long cacheTime = 0;
			
		int retry = 2;
		// Loading defaults to off here, so the indicator appears only when a 'loading' entry
		// resolves to a non-zero Integer.
		Integer loading = 0;
		Double retryWait = 0.0;
		int timeoutInterval = 8;
		
		if(this.config != null){
			if(this.config.get("loading") != null){
				loading = (Integer) this.context.attributeValue(this.config.get("loading"));
			}
			
			if(this.config.get("retry_wait") != null){
				retryWait = Double.valueOf(this.context.attributeValue(this.config.get("retry_wait")).toString());
			}
			
			if(this.config.get("cache_time") != null){
				cacheTime = Long.valueOf(this.context.attributeValue(this.config.get("cache_time")).toString());
			}
			
			if(this.config.get("retry") != null){
				// retry and timeout_interval are cast straight to Integer and must resolve to
				// integers; retry_wait and cache_time go through toString and are parsed, so
				// numeric strings work for those two.
				retry = (Integer) this.context.attributeValue(this.config.get("retry"));
			}
			
			if(this.config.get("timeout_interval") != null){
				timeoutInterval = (Integer) this.context.attributeValue(this.config.get("timeout_interval"));
			}
		}

		if(!loading.equals(0)){
			this.context.loading(true);
		}
		// The loading choice is copied into a final local so that onComplete in the anonymous
		// handler can read it.
		final Integer finalLoading = loading;
		url = EaseUtils.formatUrl(EaseConfig.APPHOST + url);
		EaseConnect.Handler handler = new EaseConnect.Handler(this.context.getAsContext()){
			@Override
            public void onSuccess(Map result) {
				// The response must hold 'badge' as a HashMap; the map travels in the broadcast as
				// a Serializable extra.
				HashMap badge = (HashMap) result.get("badge");
				if(!EaseUtils.isNull(badge)){
					Intent intent = new Intent();
					// Receivers registered for the 'update_badge' action read the badge map from
					// the 'data' extra.
					intent.setAction("update_badge");
					intent.putExtra("data", badge);
					context.getAsContext().sendBroadcast(intent);
				}
				context.doAction(config.get("did_success"));
			}
			@Override
            public void onError(Exception e) {
				if(EaseUtils.isNull(config.get("did_error"))){
					super.onError(e);
				}else{
					context.doAction(config.get("did_error"));
				}
			}
			@Override
            public void onComplete() {
				if(!finalLoading.equals(0)){
					context.loading(false);
				}
				context.doAction(config.get("did_complete"));
			}
		};
		// method 0: GET
		EaseConnect.asyn(this.context.getAsContext(), 0, url, null, retry, handler, cacheTime, retryWait, timeoutInterval);
		
		return true;
	}
}
