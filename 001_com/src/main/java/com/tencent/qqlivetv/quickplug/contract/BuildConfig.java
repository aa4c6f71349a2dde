package com.tencent.qqlivetv.quickplug.contract;

public final class BuildConfig {
}
