// Stand-in for MMKV's MMKVLogLevel: how much the store logs.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelInfo
}
