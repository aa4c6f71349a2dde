package com.tencent.adcore.mma.api;

public class MmaApi {
}
