/*
 * Stand-in for CosXmlRequest of the Tencent COS XML SDK (com.tencent.cos.xml), which is not served
 * here: a request on an object of a bucket.
 */
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
    public final String bucket;
    public final String cosPath;

    protected CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }
}
