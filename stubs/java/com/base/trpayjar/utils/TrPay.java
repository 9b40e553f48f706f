// Stand-in for the TrPay payment SDK's hub (billing, not rebuilt): keeps the app key and channel,
// and callPay opens the SDK's pay-method screen, where every payment ends unpaid. The fields the
// package's other copy of the flow reads are declared only; that copy is not started.
package com.base.trpayjar.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Toast;

import com.base.bj.trpayjar.TrPayAcitivity;
import com.base.bj.trpayjar.domain.PayParam;
import com.base.bj.trpayjar.listener.PayResultListener;

import java.lang.ref.WeakReference;

public class TrPay {
    static String sdkVersion = "1.0";
    static String SDK_VERSION = sdkVersion;
    private static TrPay instance;

    private String appKey;
    private String channel;
    private PayResultListener payResultListener;
    WeakReference activityRef;
    LoadingDialog loadingDialog = new LoadingDialog();
    String orderInfo;
    WebView webView;
    boolean webViewReady;
    Handler orderHandler;
    Handler payResultHandler;
    Handler handler;
    PayParam payParam;
    PayParam payInfo;

    // The caller is kept as the screen callPay opens the pay-method screen from.
    public static TrPay getInstance(Activity activity) {
        if (instance == null) {
            instance = new TrPay();
        }
        instance.activityRef = new WeakReference<Activity>(activity);
        return instance;
    }

    public void initPaySdk(String appKey, String channel) {
        this.appKey = appKey;
        this.channel = channel;
    }

    public void callPay(String tradeName, String outTradeNo, long amount, String backParams, String notifyUrl,
                        String payUserId, PayResultListener listener) {
        Activity activity = (Activity) activityRef.get();
        payResultListener = listener;
        payParam = new PayParam(tradeName, outTradeNo, amount, backParams, channel, appKey, notifyUrl, payUserId,
                activity.getPackageName());
        Intent intent = new Intent(activity, TrPayAcitivity.class);
        intent.putExtra("PayParam", payParam);
        activity.startActivity(intent);
    }

    public void setActivity(WeakReference<Activity> activity) {
        activityRef = activity;
    }

    public PayResultListener getPayResultListener() {
        return payResultListener;
    }

    void showError(String msg) {
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    // No payment server here, so there is no order state to ask for.
    void queryOrderState() {
        loadingDialog.dismiss();
    }

    String getUserParams() {
        return "appkey=" + appKey + "&channel=" + channel;
    }
}
