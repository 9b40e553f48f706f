// Stand-in for Aliyun OSS's PutObjectResult (cloud storage SDK, rebuilt small): a 2xx answer;
// the app reads nothing from it.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
