package com.tencent.qqlivetv.tvnetwork.internals;

public final class BuildConfig {
}
