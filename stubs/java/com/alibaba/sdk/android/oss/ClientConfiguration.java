// Stand-in for Aliyun OSS's ClientConfiguration (cloud storage SDK, rebuilt small): timeouts and
// retries that OSSClient uses; each async put runs on its own thread, so the concurrency limit is
// only kept.
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    int connectionTimeout = 15000, socketTimeout = 15000, maxErrorRetry = 2;
    private int maxConcurrentRequest = 5;

    public void setConnectionTimeout(int ms) {
        connectionTimeout = ms;
    }

    public void setSocketTimeout(int ms) {
        socketTimeout = ms;
    }

    public void setMaxConcurrentRequest(int max) {
        maxConcurrentRequest = max;
    }

    public void setMaxErrorRetry(int max) {
        maxErrorRetry = max;
    }
}
