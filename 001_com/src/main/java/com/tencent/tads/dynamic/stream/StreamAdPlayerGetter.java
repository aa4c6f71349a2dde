package com.tencent.tads.dynamic.stream;

public class StreamAdPlayerGetter {
}
