/*
 * Turns payment outcomes into calls to the app's pay-result listener, reached through
 * TrPay.getInstance for the activity in pay.activityRef. Message 1 carries the Alipay SDK result
 * map from AlipayPayRunnable. Message 2 carries a JSON order-state reply for a WeChat payment, and
 * message 5 only shows a failure tip. The loading dialog is dismissed before the switch, so this
 * happens for every message code. Success and failure both use onPayFinish with the order number,
 * amount and trade name from pay.payParam; they differ only in result code, message and pay type.
 */
package com.base.trpayjar.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.bj.trpayjar.domain.AlipayResult;
import com.base.bj.trpayjar.domain.PayType;
import com.base.bj.trpayjar.domain.TrPayResult;

import java.util.Map;

import org.json.JSONObject;

class PayResultHandler extends Handler {

    final TrPay pay;

    PayResultHandler(TrPay trpay) {
        pay = trpay;
    }

    @Override
    public void handleMessage(Message message) {
        AlipayResult pr;
        try {
            pay.loadingDialog.dismiss();
        } catch (Exception e1) {
        }
        switch (message.what) {
        case 1:
            // 获取支付宝参数信息
            pr = new AlipayResult((Map) message.obj);
            String resultInfo = pr.getResult();
            String resultStatus = pr.getResultStatus();
            // Only the exact string 9000 counts as success. Any other status, including null, goes
            // to the failure branch, which uses the SDK's memo as its message.
            if (TextUtils.equals(resultStatus, "9000")) {
                TrPay.getInstance((Activity) pay.activityRef.get()).getPayResultListener().onPayFinish((Context) pay.activityRef.get(), pay.payParam.getOutTradeNo(),
                                                                          TrPayResult.RESULT_CODE_SUCC.getId(),
                                                                          "支付成功",
                                                                          PayType.TR_PAY_TYPE_ALIPAY.getId(),
                                                                          pay.payParam.getAmount(),
                                                                          pay.payParam.getTradeName());
            } else {
                // 判断resultStatus 为非“9000”则代表可能支付失败
                String failMsg = pr.getMemo();
                // An empty or null memo falls back to the generic failure text.
                if (TextUtils.isEmpty(failMsg)) {
                    failMsg = "支付失败";
                }
                TrPay.getInstance((Activity) pay.activityRef.get()).getPayResultListener().onPayFinish((Context) pay.activityRef.get(), pay.payParam.getOutTradeNo(),
                                                                          TrPayResult.RESULT_CODE_FAIL.getId(),
                                                                          failMsg,
                                                                          PayType.TR_PAY_TYPE_ALIPAY.getId(),
                                                                          pay.payParam.getAmount(),
                                                                          pay.payParam.getTradeName());
            }
            break;
        case 2: {
            // 微信支付返回结果
            JSONObject jsonObj = (JSONObject) message.obj;
            try {
                // The expected reply has status, tipMsg when status is -1, and result.trade_state.
                // A missing key ends in the catch below with the generic failure tip, and
                // onPayFinish is not called.
                int status = jsonObj.getInt("status");
                // On status -1 only the server's tip is shown, and the listener gets no
                // onPayFinish call.
                if (status == -1) {
                    pay.showError(jsonObj.getString("tipMsg"));
                    return;
                }
                JSONObject json = jsonObj.getJSONObject("result");
                String resultCode = json.getString("trade_state");
                if (TextUtils.isEmpty(resultCode)) {
                    pay.showError("支付失败！");
                    return;
                }
                // Only SUCCESS is reported as a paid order; any other non-empty trade_state is
                // reported as a failure.
                if (resultCode.equals("SUCCESS")) {
                    TrPay.getInstance((Activity) pay.activityRef.get()).getPayResultListener().onPayFinish((Context) pay.activityRef.get(), pay.payParam.getOutTradeNo(),
                                                                              TrPayResult.RESULT_CODE_SUCC.getId(),
                                                                              "支付成功",
                                                                              PayType.TR_PAY_TYPE_WEIXIN.getId(),
                                                                              pay.payParam.getAmount(),
                                                                              pay.payParam.getTradeName());
                } else {
                    TrPay.getInstance((Activity) pay.activityRef.get()).getPayResultListener().onPayFinish((Context) pay.activityRef.get(), pay.payParam.getOutTradeNo(),
                                                                              TrPayResult.RESULT_CODE_FAIL.getId(),
                                                                              "支付失败",
                                                                              PayType.TR_PAY_TYPE_WEIXIN.getId(),
                                                                              pay.payParam.getAmount(),
                                                                              pay.payParam.getTradeName());
                }
            } catch (Exception e) {
                pay.showError("支付失败！");
                return;
            }
        }
            break;
        // Shows a tip without notifying the pay-result listener.
        case 5:
            pay.showError("支付失败！");
            break;
        }

    }
}
