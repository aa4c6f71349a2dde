package com.tencent.tads.dynamic;

public class Callback {
}
