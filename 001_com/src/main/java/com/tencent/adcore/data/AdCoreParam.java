package com.tencent.adcore.data;

public class AdCoreParam {
}
