/*
 * Options for the external control dispatcher, made only through Builder, with activeQuery
 * defaulting to true.
 */
package com.tencent.qqlive.projection.externalcontrol;

public class ExternalControlConfig {

    public boolean activeQuery = true;


    private ExternalControlConfig() {
        this.activeQuery = true;
    }

    public static class Builder {

        ExternalControlConfig mConfig;

        public Builder() {
            mConfig = new ExternalControlConfig();
        }

        public Builder activeQuery(boolean pActiveQuery) {
            mConfig.activeQuery = pActiveQuery;
            return this;
        }


        /**
         * Returns the builder's own instance, so any setter called on this builder afterwards
         * still changes it.
         */
        public ExternalControlConfig create() {
            return mConfig;
        }
    }
}
