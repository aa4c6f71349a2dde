package com.tencent.tads.dynamic.utils;

public class DynamicAdCommonMethodHandler {
}
