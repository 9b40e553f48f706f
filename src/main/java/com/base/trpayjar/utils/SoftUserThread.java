/*
 * Posts RequestSigner's signing parameters plus pay.getUserParams() to the server's addSoftUser
 * endpoint on a background thread. The reply is read to its end, but no handler is told of the
 * outcome. Any exception is only printed, so failures do not reach the app.
 */
package com.base.trpayjar.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

class SoftUserThread extends Thread {

    final TrPay pay;

    SoftUserThread(TrPay trpay) {
        pay = trpay;
    }

    @Override
    public void run() {
        try {
            URL url = new URL("https://payment.vendor.example/app/softuser/addSoftUser");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.connect();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(),"utf-8"));
            // getUserParams is appended as it is, after an ampersand, so it must already be
            // form-encoded.
            writer.write(RequestSigner.getSignParams() + "&" + pay.getUserParams());
            writer.flush();
            // Opening the input stream waits for the server's reply before the connection is
            // closed.
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line = "";
            String json = "";
            while ((line = in.readLine()) != null) {
                json += line;
            }
            in.close();
            writer.close();
            con.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
