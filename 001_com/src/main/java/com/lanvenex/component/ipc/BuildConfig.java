package com.lanvenex.component.ipc;

public final class BuildConfig {
}
