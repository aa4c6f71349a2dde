package com.lanvenex.commonlib;

public final class BuildConfig {
}
