// Stand-in for Aliyun OSS's STS credential provider (cloud storage SDK, rebuilt small): asked for
// a token before each put.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    public abstract OSSFederationToken getFederationToken() throws ClientException;
}
