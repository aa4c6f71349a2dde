package com.tencent.ads.view;

public interface AdViewInterface {
}
