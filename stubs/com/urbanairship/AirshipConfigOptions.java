// Stand-in for Urban Airship's AirshipConfigOptions (urbanairship-sdk 7.x is not served on Maven
// Central), part of a push service that is not rebuilt here: it only holds the values set on the
// Builder. applyDefaultProperties applies nothing (the stand-in has no airshipconfig.properties).
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {
    public final String productionAppKey;
    public final String productionAppSecret;
    public final String gcmSender;
    public final boolean inProduction;

    private AirshipConfigOptions(Builder builder) {
        this.productionAppKey = builder.productionAppKey;
        this.productionAppSecret = builder.productionAppSecret;
        this.gcmSender = builder.gcmSender;
        this.inProduction = builder.inProduction;
    }

    public static final class Builder {
        private String productionAppKey;
        private String productionAppSecret;
        private String gcmSender;
        private boolean inProduction;

        public Builder applyDefaultProperties(Context context) {
            return this;
        }

        public Builder setProductionAppKey(String productionAppKey) {
            this.productionAppKey = productionAppKey;
            return this;
        }

        public Builder setProductionAppSecret(String productionAppSecret) {
            this.productionAppSecret = productionAppSecret;
            return this;
        }

        public Builder setGcmSender(String gcmSender) {
            this.gcmSender = gcmSender;
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            this.inProduction = inProduction;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
