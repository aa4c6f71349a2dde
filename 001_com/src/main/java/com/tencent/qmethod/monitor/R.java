package com.tencent.qmethod.monitor;

public final class R {

    public static final class string {
        public static final int app_name = 2131624019;

        private string() {
        }
    }

    private R() {
    }
}
