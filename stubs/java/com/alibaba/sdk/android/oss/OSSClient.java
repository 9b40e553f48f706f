// Stand-in for Aliyun OSS's OSSClient (cloud storage SDK, rebuilt small): a put sends the bytes by
// HTTP PUT to <endpoint>/<bucket>/<objectKey> (http:// is put before an endpoint without a scheme;
// the key is URL-encoded, keeping '/'), with the STS security token as x-oss-security-token.
// A 2xx answer is success; another status is a ServiceException; an I/O failure, retried up to
// maxErrorRetry times, is a ClientException. asyncPutObject runs on a worker thread and calls back
// on the main thread.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike the SDK's client, which puts the bucket in the host name and signs each request with the
 * provider's keys, this one sends a path-style PUT that carries only the STS token.
 */
public class OSSClient implements OSS {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf;
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        String token = null;
        if (credentialProvider instanceof OSSFederationCredentialProvider)
            token = ((OSSFederationCredentialProvider) credentialProvider).getFederationToken().getSecurityToken();
        URL url;
        try {
            url = new URL(endpoint + "/" + request.getBucketName() + "/" + Uri.encode(request.getObjectKey(), "/"));
        } catch (IOException e) {
            throw new ClientException(e);
        }
        for (int attempt = 0; ; attempt++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(conf.connectionTimeout);
                conn.setReadTimeout(conf.socketTimeout);
                conn.setRequestMethod("PUT");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                if (token != null)
                    conn.setRequestProperty("x-oss-security-token", token);
                conn.setFixedLengthStreamingMode(request.getUploadData().length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.getUploadData());
                }
                int status = conn.getResponseCode();
                if (status / 100 == 2)
                    return new PutObjectResult();
                throw new ServiceException(status, conn.getHeaderField("x-oss-request-id"), url.getHost(),
                        readAll(conn.getErrorStream()));
            } catch (IOException e) {
                if (attempt >= conf.maxErrorRetry)
                    throw new ClientException(e);
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
        }
    }

    /**
     * Returns nothing and calls back on the main thread, whereas the SDK returns an OSSAsyncTask
     * and runs the callback on a background thread.
     */
    @Override
    public void asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PutObjectResult result = null;
                ClientException clientException = null;
                ServiceException serviceException = null;
                try {
                    result = putObject(request);
                } catch (ServiceException e) {
                    serviceException = e;
                } catch (ClientException e) {
                    clientException = e;
                } catch (RuntimeException e) {
                    // e.g. a token provider that fails
                    clientException = new ClientException(e);
                }
                final PutObjectResult r = result;
                final ClientException ce = clientException;
                final ServiceException se = serviceException;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (r != null)
                            callback.onSuccess(request, r);
                        else
                            callback.onFailure(request, ce, se);
                    }
                });
            }
        }, "OSSClient-put").start();
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null)
            return "";
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; )
                buf.write(b, 0, n);
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
