package com.tencent.adcore.mraid;

public interface AdCoreMraidAdDelegate {
}
