/*
 * Reacts to order-creation results on the looper of the thread that created it, choosing a branch
 * by message code. Code 1 carries the Alipay order reply and starts AlipayPayRunnable. Code 2
 * carries the WeChat order reply and loads its pay URL in pay.webView. Code 4 reports a failed
 * order, and code 6 pushes the order fields into the web page once pay.webViewReady is set. Every
 * branch that acts dismisses pay.loadingDialog first and ignores any error from it. A reply whose
 * status is -1 shows its tipMsg and stops there.
 */
package com.base.trpayjar.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PayOrderHandler extends Handler {

    final TrPay pay;

    PayOrderHandler(TrPay trpay) {
        pay = trpay;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        // The expected reply has status, tipMsg when status is -1, and result.orderinfo. A missing
        // key throws JSONException and ends in the generic error below.
        case 1:
            try {
                pay.loadingDialog.dismiss();
            } catch (Exception e) {
            }
            JSONObject jsonObj = (JSONObject) message.obj;
            try {
                int status = jsonObj.getInt("status");
                if (status == -1) {
                    pay.showError(jsonObj.getString("tipMsg"));
                    return;
                }
                JSONObject json = jsonObj.getJSONObject("result");
                // orderInfo is stored on pay because AlipayPayRunnable reads it from there.
                pay.orderInfo = json.getString("orderinfo");
                if (TextUtils.isEmpty(pay.orderInfo)) {
                    pay.showError("订单创建失败！");
                    return;
                }
                // payV2 blocks, so the SDK call runs on a new thread and not on this handler's
                // thread.
                AlipayPayRunnable payRun = new AlipayPayRunnable(this);
                Thread payThread = new Thread(payRun);
                payThread.start();
            } catch (Exception e) {
                pay.showError("订单创建失败！");
                return;
            }
            break;
        // Same reply layout as case 1, but result.wxpayurl is the page to open instead of an SDK
        // order string.
        case 2: {
            try {
                pay.loadingDialog.dismiss();
            } catch (Exception e1) {
            }
            jsonObj = (JSONObject) message.obj;
            try {
                int status = jsonObj.getInt("status");
                if (status == -1) {
                    pay.showError(jsonObj.getString("tipMsg"));
                    return;
                }
                JSONObject json = jsonObj.getJSONObject("result");
                String wxpayUrl = json.getString("wxpayurl");
                if (TextUtils.isEmpty(wxpayUrl)) {
                    pay.showError("订单创建失败！");
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();

                // The pay URL is loaded with a Referer header set to the payment server's site,
                // the same header PayWebViewClient adds to later navigations.
                map.put("Referer", "https://payment.vendor.example");
                pay.webView.loadUrl(wxpayUrl, map);
            } catch (Exception e) {
                pay.showError("订单创建失败！");
                return;
            }
        }
            break;
        // Sent by the order threads when an exception occurs, and by PayWebViewClient when the
        // page reports a tip with a code other than 1.
        case 4:
            try {
                pay.loadingDialog.dismiss();
            } catch (Exception e) {
            }
            pay.showError("订单创建失败！");
            break;
        case 6:
            // 页面未就绪时每秒重试
            if (!pay.webViewReady) {
                // There is no retry limit, so the message keeps coming back until webViewReady
                // turns true.
                pay.orderHandler.sendEmptyMessageDelayed(6, 1000L);
                return;
            }
            try {
                pay.loadingDialog.dismiss();
            } catch (Exception e1) {
            }
            // Holds the same fields the order threads send as form data, with payType 2. A
            // JSONException only leaves the object partly filled, and the call below still runs.
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("tradename", pay.payParam.getTradeName());
                jsonData.put("outtradeno", pay.payParam.getOutTradeNo());
                jsonData.put("amount", pay.payParam.getAmount());
                jsonData.put("backparams", pay.payParam.getBackParams());
                jsonData.put("channel", pay.payParam.getChannel());
                jsonData.put("appkey", pay.payParam.getAppKey());
                jsonData.put("notifyurl", pay.payParam.getNotifyUrl());
                jsonData.put("payuserid", pay.payParam.getPayUserId());
                jsonData.put("payType", 2);
                jsonData.put("packagename", pay.payParam.getPackageName());
                // time and sign come from the same signing call, so they are read from one map to
                // stay consistent with each other.
                Map<String, String> paramap = RequestSigner.getSignMap();
                jsonData.put("time", paramap.get("time"));
                jsonData.put("sign", paramap.get("sign"));
                jsonData.put("systemos", "andorid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON text is passed inside single quotes, so the page's window.batchOrder
            // receives it as one string argument and runs in the currently loaded page.
            pay.webView.loadUrl((new StringBuilder("javascript:window.batchOrder('")).append(jsonData.toString()).append("')").toString(), null);
            break;
        } // end switch

    }
}
