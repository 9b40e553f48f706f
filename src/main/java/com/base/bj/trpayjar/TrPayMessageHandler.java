/*
 * Processes order-creation and page-readiness messages on the activity's thread, switching on
 * msg.what. Codes 1 and 2 expect a JSONObject: a status of -1 shows its tipMsg, otherwise its
 * result object holds either an Alipay order string, which is stored on the activity and paid on a
 * new thread, or a WeChat pay url loaded in the web view. Code 4 reports a failed order, and code
 * 6 waits for payReady before passing the PayParam fields, with a signature, to the page's
 * batchOrder function.
 */
package com.base.bj.trpayjar;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.trpayjar.utils.RequestSigner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class TrPayMessageHandler extends Handler {

    final TrPayAcitivity activity;

    TrPayMessageHandler(TrPayAcitivity trPayAcitivity) {
        activity = trPayAcitivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Unlisted codes reach default and are ignored; codes 1, 2 and 4 dismiss the loading
        // dialog before anything else.
        switch (msg.what) {
            case 1:
                // Alipay order created: start the Alipay SDK in the background
                activity.loadingDialog.dismiss();
                JSONObject response = (JSONObject) msg.obj;
                try {
                    int status = response.getInt("status");
                    // Any status other than -1 goes on to the result parse; a missing status,
                    // result or orderinfo key throws and ends in the generic failure toast.
                    if (status == -1) {
                        String tipMsg = response.getString("tipMsg");
                        activity.showToast(tipMsg);
                        break;
                    }
                    JSONObject payResult = response.getJSONObject("result");
                    activity.orderInfo = payResult.getString("orderinfo");
                    // An empty order string stops before the SDK starts; return and break act the
                    // same here because nothing follows the switch.
                    if (TextUtils.isEmpty(activity.orderInfo)) {
                        activity.showToast("订单创建失败！");
                        return;
                    }
                    // Its outcome comes back through payResultHandler, not through this handler.
                    AlipayPayRunnable payRunnable = new AlipayPayRunnable(this);
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } catch (Exception e) {
                    activity.showToast("订单创建失败！");
                }
                break;
            case 2:
                // WeChat order created: open the returned pay url in the web view
                activity.loadingDialog.dismiss();
                response = (JSONObject) msg.obj;
                try {
                    int status = response.getInt("status");
                    if (status == -1) {
                        String tipMsg = response.getString("tipMsg");
                        activity.showToast(tipMsg);
                        break;
                    }
                    JSONObject payResult = response.getJSONObject("result");
                    String wxPayUrl = payResult.getString("wxpayurl");
                    if (TextUtils.isEmpty(wxPayUrl)) {
                        activity.showToast("订单创建失败！");
                        return;
                    }
                    // The extra Referer header goes with this page request only.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Referer", "https://payments.example");
                    activity.webView.loadUrl(wxPayUrl, headers);
                } catch (Exception e) {
                    activity.showToast("订单创建失败！");
                }
                break;
            case 4:
                activity.loadingDialog.dismiss();
                activity.showToast("订单创建失败！");
                break;
            case 6:
                // wait until the page is ready, then pass the order to its script
                if (!activity.payReady) {
                    // Re-posts itself every second with no retry limit until the screen is
                    // destroyed. The loading dialog stays open meanwhile.
                    activity.messageHandler.sendEmptyMessageDelayed(6, 1000);
                    return;
                }
                activity.loadingDialog.dismiss();
                JSONObject json = new JSONObject();
                try {
                    // amount is the raw stored value in cents, the same value the price display
                    // divides by 100.
                    json.put("tradename", activity.payParam.getTradeName());
                    json.put("outtradeno", activity.payParam.getOutTradeNo());
                    json.put("amount", activity.payParam.getAmount());
                    json.put("backparams", activity.payParam.getBackParams());
                    json.put("channel", activity.payParam.getChannel());
                    json.put("appkey", activity.payParam.getAppKey());
                    json.put("notifyurl", activity.payParam.getNotifyUrl());
                    json.put("payuserid", activity.payParam.getPayUserId());
                    json.put("payType", 2);
                    // time and sign come from one RequestSigner call, so they belong together; if
                    // a put throws, the partly filled object is still sent below.
                    Map<String, String> headerMap = RequestSigner.createSignParams();
                    json.put("time", headerMap.get("time"));
                    json.put("sign", headerMap.get("sign"));
                    json.put("systemos", "andorid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // escape for use inside a single-quoted JavaScript string
                String payload = json.toString().replace("\\", "\\\\").replace("'", "\\'");
                // Example: a trade name it's becomes it\'s inside the single quotes, so the string
                // argument to batchOrder is not cut short.
                String jsStatement = "javascript:window.batchOrder('" + payload + "')";
                // With a javascript: url the script runs in the current page rather than
                // navigating away.
                activity.webView.loadUrl(jsStatement, null);
                break;
            default:
                break;
        }
    }
}
