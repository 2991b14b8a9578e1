/*
 * Stand-in for CosXmlProgressListener of the Tencent COS XML SDK (com.tencent.cos.xml), which is
 * not served here: bytes sent so far of the whole.
 */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
