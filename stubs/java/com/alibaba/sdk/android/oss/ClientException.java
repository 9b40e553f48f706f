// Stand-in for Aliyun OSS's ClientException (cloud storage SDK, rebuilt small): the request did
// not get an answer (I/O or local failure).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(Throwable cause) {
        super(cause);
    }
}
