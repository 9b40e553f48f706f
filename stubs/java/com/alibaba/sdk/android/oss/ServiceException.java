// Stand-in for Aliyun OSS's ServiceException (cloud storage SDK, rebuilt small): the server
// answered with a non-2xx status. The error code is that HTTP status; the raw message is the body.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final int statusCode;
    private final String requestId, hostId, rawMessage;

    public ServiceException(int statusCode, String requestId, String hostId, String rawMessage) {
        super("HTTP " + statusCode + ": " + rawMessage);
        this.statusCode = statusCode;
        this.requestId = requestId == null ? "" : requestId;
        this.hostId = hostId;
        this.rawMessage = rawMessage;
    }

    public String getErrorCode() {
        return String.valueOf(statusCode);
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
