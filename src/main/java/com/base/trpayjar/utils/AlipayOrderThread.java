/*
 * Creates an Alipay order on the payment server from a background thread and hands the parsed
 * reply to the owning TrPay's orderHandler. run posts a form-encoded body that starts with
 * RequestSigner's signing parameters, followed by payType=1 and the fields of pay.payParam. It
 * reads the whole response into one string, parses it as JSON and sends it as message what=1. An
 * exception from the network, encoding or JSON parsing is printed and becomes a what=4 message
 * instead, so the handler hears of both success and failure.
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

class AlipayOrderThread extends Thread {

    /**
     * TrPay instance whose payParam supplies the order fields and whose orderHandler, a
     * PayOrderHandler, receives the outcome.
     */
    final TrPay pay;

    AlipayOrderThread(TrPay trpay) {
        pay = trpay;
    }

    @Override
    public void run() {
        try {
            URL url = new URL("https://payment.vendor.example/app/payorder/createOrder");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.connect();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "utf-8"));
            String backparams = "";
            // backparams is optional: if encoding fails, for example because getBackParams returns
            // null, the field is sent empty and the order still goes out.
            try {
                backparams = URLEncoder.encode(pay.payParam.getBackParams(), "utf-8");
            } catch (Exception e) {
            }
            // The other text fields pass through String.valueOf first, so a null value is sent as
            // the text null rather than throwing. The amount is appended without encoding.
            writer.write(RequestSigner.getSignParams() + "&payType=1"
                                 + "&tradename=" + URLEncoder.encode(String.valueOf(pay.payParam.getTradeName()), "utf-8")
                                 + "&outtradeno=" + URLEncoder.encode(String.valueOf(pay.payParam.getOutTradeNo()), "utf-8")
                                 + "&amount=" + pay.payParam.getAmount() + "&backparams=" + backparams
                                 + "&channel=" + URLEncoder.encode(String.valueOf(pay.payParam.getChannel()), "utf-8")
                                 + "&appkey=" + URLEncoder.encode(String.valueOf(pay.payParam.getAppKey()), "utf-8")
                                 + "&notifyurl=" + URLEncoder.encode(String.valueOf(pay.payParam.getNotifyUrl()), "utf-8")
                                 + "&payuserid=" + URLEncoder.encode(String.valueOf(pay.payParam.getPayUserId()), "utf-8")
                                 + "&packagename=" + URLEncoder.encode(String.valueOf(pay.payParam.getPackageName()), "utf-8")
                                 + "&sdkversion=" + TrPay.sdkVersion);
            writer.flush();
            // Opening the input stream waits for the server's reply. Lines are joined with their
            // line breaks dropped before the JSON is parsed.
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line = "";
            String json = "";
            while ((line = in.readLine()) != null) {
                json += line;
            }
            in.close();
            writer.close();
            con.disconnect();
            JSONObject jsonObject = new JSONObject(json);

            // what=1 makes PayOrderHandler read result.orderinfo and start the Alipay SDK.
            Message message = pay.orderHandler.obtainMessage();
            message.what = 1;
            message.obj = jsonObject;
            pay.orderHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            // what=4 makes PayOrderHandler dismiss the loading dialog and show the order-creation
            // error.
            Message message = pay.orderHandler.obtainMessage();
            message.what = 4;
            pay.orderHandler.sendMessage(message);
        }
    }
}
