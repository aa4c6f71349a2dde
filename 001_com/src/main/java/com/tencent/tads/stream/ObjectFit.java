package com.tencent.tads.stream;

public class ObjectFit {
}
