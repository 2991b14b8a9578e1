/*
 * Stand-in for CosXmlServiceConfig of the Tencent COS XML SDK (com.tencent.cos.xml), which is not
 * served here: the region and scheme of the storage. The stand-in stores on the upload host that
 * hands out the credentials, over that host's own scheme. Members: the ones the app calls.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    final String region;
    final boolean https;

    private CosXmlServiceConfig(String region, boolean https) {
        this.region = region;
        this.https = https;
    }

    public static class Builder {
        private String region = "";
        private boolean https = true;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(region, https);
        }
    }
}
