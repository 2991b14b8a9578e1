/*
 * Stand-in for CosXmlService of the Tencent COS XML SDK (com.tencent.cos.xml), which is not served
 * here. It really uploads: on a thread of its own it takes a session token from the credential
 * provider, PUTs the bytes to <upload host>/cos/<bucket>/<key> with the token in the header
 * x-cos-security-token, and reports to the listener on that thread; the host serves the object
 * back at that address, the result's accessUrl. Members: the ones the app calls.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.SessionCredentialProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CosXmlService {
    private final SessionCredentialProvider credentials;
    private volatile boolean released;

    public CosXmlService(Context context, CosXmlServiceConfig config, SessionCredentialProvider credentials) {
        this.credentials = credentials;
    }

    public void putObjectAsync(PutObjectRequest request, CosXmlResultListener listener) {
        new Thread(() -> {
            try {
                if (released) throw new IOException("the upload service was released");
                String url = put(request);
                listener.onSuccess(request, new CosXmlResult(url));
            } catch (IOException e) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                // Both exceptions carry the same message here, while the COS SDK fills only one of
                // the two, by whether the client or the service failed, and passes null for the
                // other.
                listener.onFail(request, new CosXmlClientException(message, e),
                        new CosXmlServiceException(message));
            }
        }, "cos-upload").start();
    }

    private String put(PutObjectRequest request) throws IOException {
        byte[] bytes = readAll(request.inputStream);
        URL host = credentials.host();
        URL url = new URL(host.getProtocol(), host.getHost(), host.getPort(),
                "/cos/" + request.bucket + "/" + request.cosPath);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("x-cos-security-token", credentials.sessionToken());
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                for (int sent = 0; sent < bytes.length; ) {
                    int n = Math.min(8192, bytes.length - sent);
                    out.write(bytes, sent, n);
                    sent += n;
                    if (request.progressListener != null) request.progressListener.onProgress(sent, bytes.length);
                }
            }
            if (connection.getResponseCode() != 200) {
                throw new IOException("upload refused: HTTP " + connection.getResponseCode());
            }
            return url.toString();
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /** Refuses further uploads. */
    public void release() {
        released = true;
    }
}
