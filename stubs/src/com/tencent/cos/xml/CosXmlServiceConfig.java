/*
 * Stand-in for CosXmlServiceConfig of the Tencent COS XML SDK (com.tencent.cos.xml), which is not
 * served here: the region and scheme of the storage. The stand-in stores on the upload host that
 * hands out the credentials, over that host's own scheme. Members: the ones the app calls.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    /** Region and scheme are accepted and not used. */
    public static class Builder {
        public Builder setRegion(String region) {
            return this;
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
