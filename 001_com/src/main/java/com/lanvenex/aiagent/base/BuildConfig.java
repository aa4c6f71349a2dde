package com.lanvenex.aiagent.base;

public final class BuildConfig {
}
