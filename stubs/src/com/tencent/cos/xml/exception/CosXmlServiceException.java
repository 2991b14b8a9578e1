/*
 * Stand-in for CosXmlServiceException of the Tencent COS XML SDK (com.tencent.cos.xml), which is
 * not served here: the storage's own answer to a failed upload. Members: the ones the app calls.
 */
package com.tencent.cos.xml.exception;

/**
 * Carries only a message, with no status code or request id as the SDK's has.
 */
public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
