// Stand-in for Aliyun OSS's STS token (cloud storage SDK, rebuilt small): OSSClient sends the
// security token as the x-oss-security-token header; requests are not signed.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {
    private final String securityToken;

    public OSSFederationToken(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        this.securityToken = securityToken;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
