/*
 * Sends a POST request to the app host and maps the response back into the context's variables.
 * perform builds parameters from the 'data' entries whose condition holds, reads loading, retry,
 * cache and timeout settings from attributes, shows the loading indicator and hands an anonymous
 * handler to EaseConnect.request. On success the handler copies 'result_data' paths from the
 * response into local variables, then runs 'did_success'. On error it runs 'did_error' or the
 * default handling, and on completion it hides loading and runs 'did_complete'.
 */
package com.dradeza.ease.action;

import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.EaseConnect;
import com.dradeza.ease.EaseUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EaseSubmitAction extends EaseBaseAction{
	
	public boolean perform() {
		if (!this.matchCondition()) {
			return true;
		}
		Object urlObject = this.config.get("url");
		// The resolved url is appended to EaseConfig.APPHOST further down, so the config supplies
		// only the part after the host.
		String url = this.context.attributeValue(urlObject).toString();
		
		long cacheTime = 0;
		Map<String,Object> params = new HashMap<String, Object>();
		// Defaults used when an attribute is absent: loading shown, 2 retries, retry wait 0.0,
		// timeout interval 8, cache time 0, asynchronous.
		Integer enableLoading = 1;
		int retry = 2;
		Double retryWait = 0.0;
		int timeoutInterval = 8;
		boolean async = true;
		if(this.config != null){
			List dataConfigs = (List)this.config.get("data");
			if(dataConfigs != null && dataConfigs.size() > 0){
				Iterator iter = dataConfigs.iterator();
				while (iter.hasNext()) {
					Map comp = (Map)iter.next();
					Object condition = comp.get("condition");
					// Entries without a condition are always included; since params is a map, a
					// later entry with the same name replaces an earlier one.
					if(EaseUtils.isNull(condition) || this.context.conditionValue(condition,true)){
						String name = comp.get("name").toString();
						String value = comp.get("value").toString();
						Object expValue = this.context.expValue(value);
						// A null expression result is sent as an empty string, so the parameter
						// name is still present in the request.
						if(expValue == null){
							expValue = "";
						}
						params.put(name, expValue);
					}
				}
			}
			
			Object loading = this.context.attributeValue(this.config.get("loading"));
			if(loading != null){
				// The loading attribute must resolve to an Integer; 0 disables the indicator and
				// any other value shows it.
				enableLoading = (Integer) loading;
			}
			
			Object _retryWait = this.context.attributeValue(this.config.get("retry_wait"));
			if(_retryWait != null){
				retryWait = Double.valueOf(_retryWait.toString());
			}
			
			Object _cacheTime = this.context.attributeValue(this.config.get("cache_time"));
			if(_cacheTime != null){
				cacheTime = Long.valueOf(_cacheTime.toString());
			}
			
			Object _retry = this.context.attributeValue(this.config.get("retry"));
			if(_retry != null){
				retry = Integer.valueOf(_retry.toString());
			}
			
			Object _timeoutInterval = this.context.attributeValue(this.config.get("timeout_interval"));
			if(_timeoutInterval != null){
				timeoutInterval = Integer.valueOf(_timeoutInterval.toString());
			}
			
			Object _async = this.context.attributeValue(this.config.get("asyn"));
			if(_async != null){
				async = EaseUtils.toBoolean(_async);
			}
		}
		
		if(!enableLoading.equals(0)){
			this.context.loading(true);
		}
		
		url = EaseUtils.formatUrl(EaseConfig.APPHOST + url);
		EaseConnect.Handler handler = new EaseConnect.Handler(this.context.getAsContext()){
			@Override
            public void onSuccess(Map result) {
				List resultStatements = (List)config.get("result_data");
				if(!EaseUtils.isNull(resultStatements)){
					Iterator iter = resultStatements.iterator();
					while (iter.hasNext()) {
						Map comp = (Map)iter.next();
						String resultVar = comp.get("result_var").toString();
						String localVar = comp.get("local_var").toString();
						// Each mapping copies one response path into one local path; the local
						// variable is set to null first and then to the copied value.
						Object valueFromPath = EaseUtils.getValueFromPath(resultVar, result);
						EaseUtils.setValueToPath(context.getVariables(),localVar, null);
						EaseUtils.setValueToPath(context.getVariables(),localVar, valueFromPath);
					}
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
				// loading(false) is called here whatever the loading setting was.
				context.loading(false);
				context.doAction(config.get("did_complete"));
			}
		};
		
		// method 1: POST
		EaseConnect.request(async, this.context.getAsContext(), 1, url, params, retry, handler, cacheTime, retryWait, timeoutInterval);
		
		return true;
	}
}
