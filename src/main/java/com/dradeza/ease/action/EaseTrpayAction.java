/*
 * Starts a payment through the TrPay library and runs configured actions on the outcome. perform
 * resolves the trade name, amount, user id, order number, pass-back parameters and notify url from
 * attributes, with missing values falling back to empty strings or 0. It then calls callPay with a
 * listener. The listener runs 'did_purchased' on the success code and 'did_failed' on the failure
 * code; any other result code triggers nothing.
 */
package com.dradeza.ease.action;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.base.bj.trpayjar.domain.TrPayResult;
import com.base.bj.trpayjar.listener.PayResultListener;
import com.base.trpayjar.utils.TrPay;
import com.dradeza.ease.EaseUtils;

public class EaseTrpayAction extends EaseBaseAction{
	
	public boolean perform() {
		if (!this.matchCondition()) {
			return true;
		}
		//获取交易名称
		Object tradeName = this.context.attributeValue(this.config.get("trade_name"));
		String n = "";
		if(!EaseUtils.isNull(tradeName)){
			n = tradeName.toString();
		}
		// 获取交易金额
		Object amount = this.context.attributeValue(this.config.get("amount"));
		long a = 0;
		if(!EaseUtils.isNull(amount)){
			// The amount must be integral text: '990' parses, while '9.90' throws
			// NumberFormatException.
			a = Long.valueOf(amount.toString());
		}
		//获取用户ID
		Object user_id = this.context.attributeValue(this.config.get("user_id"));
		String uid = "";
		if(!EaseUtils.isNull(user_id)){
			uid = user_id.toString();
		}
		//获取订单号
		Object out_trade_no = this.context.attributeValue(this.config.get("out_trade_no"));
		String tradeNo = "";
		if(!EaseUtils.isNull(out_trade_no)){
			tradeNo = out_trade_no.toString();
		}
		//获取回传参数
		Object back_params = this.context.attributeValue(this.config.get("back_params"));
		String bp = "";
		if(!EaseUtils.isNull(back_params)){
			bp = back_params.toString();
		}
		//通知地址
		String notify_url = (String)this.context.attributeValue(this.config.get("notify_url"));

		//调用方法
		TrPay trPay = TrPay.getInstance((Activity)this.context);
		trPay.callPay(n, tradeNo, a, bp, notify_url, uid, new PayResultListener() {
			@Override
			public void onPayFinish(Context context, String out_trade_no, int result_code, String result_msg, int result_sub_code, Long amount, String trade_no) {
				// The listener's own context parameter hides the field, which is why the screen
				// context is reached through EaseTrpayAction.this.context.
				if (result_code == TrPayResult.RESULT_CODE_SUCC.getId()){
					Log.d("success","success");
					EaseTrpayAction.this.context.doAction(config.get("did_purchased"));
				}else if(result_code == TrPayResult.RESULT_CODE_FAIL.getId()){
					Log.e("fail","fail");
					EaseTrpayAction.this.context.doAction(config.get("did_failed"));
				}
			}
		});

		return true;
	}
}
