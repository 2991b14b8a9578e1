/*
 * Stand-in for CosXmlClientException of the Tencent COS XML SDK (com.tencent.cos.xml), which is
 * not served here: an upload that failed. Members: the ones the app calls.
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
