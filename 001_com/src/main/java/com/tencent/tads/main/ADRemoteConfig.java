package com.tencent.tads.main;

public class ADRemoteConfig {
}
