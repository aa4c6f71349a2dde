package com.lanvenex.tencent.network.okhttp3;

public final class BuildConfig {
}
