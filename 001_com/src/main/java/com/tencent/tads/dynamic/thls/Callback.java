package com.tencent.tads.dynamic.thls;

public class Callback {
}
