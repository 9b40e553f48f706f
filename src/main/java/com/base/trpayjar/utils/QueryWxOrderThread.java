/*
 * Runs one HTTP POST off the main thread to query the status of the order held by the owner's
 * payment object, then reports back through that object's handler. The whole response body is
 * parsed as JSON and sent as message 2 with the object attached; any exception, such as a network
 * error or a body that is not JSON, sends message 5 with no object.
 */
package com.base.trpayjar.utils;

import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

class QueryWxOrderThread extends Thread {

    final StartPollRunnable owner;

    QueryWxOrderThread(StartPollRunnable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {

            URL url = new URL("https://pay.payservice.example/app/payorder/queryWxOrder");

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            conn.connect();

            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "utf-8"));

            // String.valueOf turns a null order field into the text "null" before encoding; base
            // params and sdkversion are appended unencoded.
            String outputStr = RequestSigner.getBaseParams() + "&payType=2&outtradeno=" + URLEncoder.encode(String.valueOf(owner.pay.payInfo.getOutTradeNo()), "utf-8")
                    + "&appkey=" + URLEncoder.encode(String.valueOf(owner.pay.payInfo.getAppKey()), "utf-8")
                    + "&packagename=" + URLEncoder.encode(String.valueOf(owner.pay.payInfo.getPackageName()), "utf-8")
                    + "&sdkversion=" + TrPay.SDK_VERSION;

            out.write(outputStr);
            out.flush();

            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            String retStr = "";

            String cur = null;

            // readLine strips line breaks, so lines are joined without separators.
            while ((cur = in.readLine()) != null) {
                retStr += cur;
            }

            JSONObject jsonObject = new JSONObject(retStr);

            Message msg = owner.pay.handler.obtainMessage();

            // 2: query result received
            msg.what = 2;
            msg.obj = jsonObject;

            owner.pay.handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();

            // sendMessage only queues the message, so it is handled on the handler's looper
            // thread, not this worker.
            Message msg = owner.pay.handler.obtainMessage();
            // 5: query request failed
            msg.what = 5;
            owner.pay.handler.sendMessage(msg);
        }

    }
}
