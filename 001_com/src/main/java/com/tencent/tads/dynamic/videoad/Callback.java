package com.tencent.tads.dynamic.videoad;

public class Callback {
}
