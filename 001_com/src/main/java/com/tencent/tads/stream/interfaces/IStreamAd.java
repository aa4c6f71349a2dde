package com.tencent.tads.stream.interfaces;

public interface IStreamAd {
}
