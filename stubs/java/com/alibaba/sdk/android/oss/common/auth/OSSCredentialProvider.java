// Stand-in for Aliyun OSS's credential provider type (cloud storage SDK, rebuilt small).
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
