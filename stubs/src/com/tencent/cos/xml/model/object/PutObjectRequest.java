/*
 * Stand-in for PutObjectRequest of the Tencent COS XML SDK (com.tencent.cos.xml), which is not
 * served here: the upload of a stream under a key of a bucket. Members: the ones the app calls,
 * and what CosXmlService reads.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlRequest;

import java.io.InputStream;

public class PutObjectRequest extends CosXmlRequest {
    public final InputStream inputStream;
    public CosXmlProgressListener progressListener;

    public PutObjectRequest(String bucket, String cosPath, InputStream inputStream) {
        super(bucket, cosPath);
        this.inputStream = inputStream;
    }

    public void setProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }
}
