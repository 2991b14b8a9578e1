/*
 * Stand-in for SessionCredentialProvider of the Tencent Cloud core library
 * (com.tencent.qcloud.core), which is not served here. It asks the app's upload host for temporary
 * upload credentials, a JSON object {"credentials": {"tmpSecretId", "tmpSecretKey",
 * "sessionToken"}, "startTime", "expiredTime"}, and keeps them until they expire. Members: the
 * constructor the app calls, and what CosXmlService reads.
 */
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SessionCredentialProvider {
    private final HttpRequest<String> request;
    private String sessionToken;
    private long expiredTime;

    public SessionCredentialProvider(HttpRequest<String> request) {
        this.request = request;
    }

    /** The host that hands out the credentials; uploads go to the same host. */
    public URL host() {
        return request.url();
    }

    /** A session token that is still valid, fetched anew once the last one has expired. */
    public synchronized String sessionToken() throws IOException {
        if (sessionToken == null || expiredTime <= System.currentTimeMillis() / 1000) {
            HttpURLConnection connection = (HttpURLConnection) request.url().openConnection();
            connection.setRequestMethod(request.method());
            try {
                if (connection.getResponseCode() != 200) {
                    throw new IOException("credentials refused: HTTP " + connection.getResponseCode());
                }
                JSONObject json = new JSONObject(read(connection.getInputStream()));
                // Only the session token is kept from the answer, and the secret id and key are
                // dropped, whereas the library's own provider keeps all three as credentials and
                // signs requests with the key.
                sessionToken = json.getJSONObject("credentials").getString("sessionToken");
                expiredTime = json.getLong("expiredTime");
            } catch (JSONException e) {
                throw new IOException("unreadable credentials", e);
            } finally {
                connection.disconnect();
            }
        }
        return sessionToken;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
