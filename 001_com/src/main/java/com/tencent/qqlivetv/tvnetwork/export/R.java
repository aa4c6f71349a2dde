package com.tencent.qqlivetv.tvnetwork.export;

public final class R {
    private R() {
    }
}
