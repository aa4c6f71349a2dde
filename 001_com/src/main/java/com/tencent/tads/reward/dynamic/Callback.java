package com.tencent.tads.reward.dynamic;

public class Callback {
}
