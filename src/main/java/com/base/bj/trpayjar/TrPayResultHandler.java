/*
 * Turns payment outcomes into a call on the TrPay singleton's pay result listener, passing the
 * order number, amount and trade name from the activity's PayParam. Code 1 carries the Alipay SDK
 * result map from AlipayPayRunnable, code 2 carries a server JSON with a trade_state for WeChat,
 * and code 5 only shows a failure toast.
 */
package com.base.bj.trpayjar;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.bj.trpayjar.domain.AlipayResult;
import com.base.bj.trpayjar.domain.PayType;
import com.base.bj.trpayjar.domain.TrPayResult;
import com.base.trpayjar.utils.TrPay;

import java.util.Map;

import org.json.JSONObject;

class TrPayResultHandler extends Handler {

    final TrPayAcitivity activity;

    TrPayResultHandler(TrPayAcitivity trPayAcitivity) {
        activity = trPayAcitivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismissing before the switch means every code, known or not, closes the dialog.
        activity.loadingDialog.dismiss();
        switch (msg.what) {
            case 1:
                // result of the Alipay SDK
                AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                // The returned value is not used; only resultStatus and memo decide what is
                // reported.
                payResult.getResult();
                // Only resultStatus 9000 counts as success; any other value, null included,
                // reports failure with the memo or a default message.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    TrPay.getInstance(activity).getPayResultListener().onPayFinish(activity, activity.payParam.getOutTradeNo(), TrPayResult.RESULT_CODE_SUCC.getId(), "支付成功", PayType.TR_PAY_TYPE_ALIPAY.getValue(), activity.payParam.getAmount(), activity.payParam.getTradeName());
                } else {
                    String operTipMsg = payResult.getMemo();
                    if (TextUtils.isEmpty(operTipMsg))
                        operTipMsg = "支付失败";
                    TrPay.getInstance(activity).getPayResultListener().onPayFinish(activity, activity.payParam.getOutTradeNo(), TrPayResult.RESULT_CODE_FAIL.getId(), operTipMsg, PayType.TR_PAY_TYPE_ALIPAY.getValue(), activity.payParam.getAmount(), activity.payParam.getTradeName());
                }
                break;
            case 2:
                // WeChat trade state queried from the server
                JSONObject response = (JSONObject) msg.obj;
                try {
                    int status = response.getInt("status");
                    // A status of -1 only shows tipMsg and calls no listener; an empty trade_state
                    // or any parse error likewise ends with a toast and no onPayFinish.
                    if (status == -1) {
                        String tipMsg = response.getString("tipMsg");
                        activity.showToast(tipMsg);
                        break;
                    }
                    JSONObject payResult2 = response.getJSONObject("result");
                    String tradeStatus = payResult2.getString("trade_state");
                    if (TextUtils.isEmpty(tradeStatus)) {
                        activity.showToast("支付失败！");
                        return;
                    }
                    // Only the exact string SUCCESS is success; every other trade state reaches
                    // the listener as a failure.
                    if (tradeStatus.equals("SUCCESS")) {
                        TrPay.getInstance(activity).getPayResultListener().onPayFinish(activity, activity.payParam.getOutTradeNo(), TrPayResult.RESULT_CODE_SUCC.getId(), "支付成功", PayType.TR_PAY_TYPE_WEIXIN.getValue(), activity.payParam.getAmount(), activity.payParam.getTradeName());
                    } else {
                        TrPay.getInstance(activity).getPayResultListener().onPayFinish(activity, activity.payParam.getOutTradeNo(), TrPayResult.RESULT_CODE_FAIL.getId(), "支付失败", PayType.TR_PAY_TYPE_WEIXIN.getValue(), activity.payParam.getAmount(), activity.payParam.getTradeName());
                    }
                } catch (Exception e) {
                    activity.showToast("支付失败！");
                }
                break;
            case 5:
                activity.showToast("支付失败！");
                break;
            default:
                break;
        }
    }
}
