package com.lanvenex.video.activity.self;

/**
 * One option of the definition list on the settings page: its name, and whether it needs VIP,
 * needs a login, or is the IMAX or Dolby option (which show their own marks).
 */
public class SettingOption {
    private final String name;
    private final boolean vip;
    private final boolean needLogin;
    private final boolean imax;
    private final boolean dolby;

    private SettingOption(Builder builder) {
        name = builder.name;
        vip = builder.vip;
        needLogin = builder.needLogin;
        imax = builder.imax;
        dolby = builder.dolby;
    }

    public String getName() {
        return name;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public boolean isImax() {
        return imax;
    }

    public boolean isDolby() {
        return dolby;
    }

    public static class Builder {
        private String name;
        private boolean vip;
        private boolean needLogin;
        private boolean imax;
        private boolean dolby;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setVip(boolean vip) {
            this.vip = vip;
            return this;
        }

        public Builder setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
            return this;
        }

        public Builder setImax(boolean imax) {
            this.imax = imax;
            return this;
        }

        public Builder setDolby(boolean dolby) {
            this.dolby = dolby;
            return this;
        }

        public SettingOption build() {
            return new SettingOption(this);
        }
    }
}
