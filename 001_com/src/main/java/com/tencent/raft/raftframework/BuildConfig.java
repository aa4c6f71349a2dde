package com.tencent.raft.raftframework;

public final class BuildConfig {
}
