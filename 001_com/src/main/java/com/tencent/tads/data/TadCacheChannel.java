package com.tencent.tads.data;

public class TadCacheChannel {
}
