/*
 * Stand-in for CosXmlResult of the Tencent COS XML SDK (com.tencent.cos.xml), which is not served
 * here: where the stored object can be fetched. Members: the ones the app calls.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public final String accessUrl;

    public CosXmlResult(String accessUrl) {
        this.accessUrl = accessUrl;
    }
}
