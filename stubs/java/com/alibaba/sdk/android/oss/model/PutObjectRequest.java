// Stand-in for Aliyun OSS's PutObjectRequest (cloud storage SDK, rebuilt small).
package com.alibaba.sdk.android.oss.model;

/**
 * Bytes only here; the SDK also accepts an upload file path.
 */
public class PutObjectRequest {
    private final String bucketName, objectKey;
    private final byte[] uploadData;

    public PutObjectRequest(String bucketName, String objectKey, byte[] uploadData) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadData = uploadData;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public byte[] getUploadData() {
        return uploadData;
    }
}
