package com.tencent.qqlivetv.tvnetwork.export;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
