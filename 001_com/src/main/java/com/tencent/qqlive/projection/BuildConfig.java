package com.tencent.qqlive.projection;

public final class BuildConfig {







}
