package com.tencent.ads.service;

public interface ImageLoad {
}
