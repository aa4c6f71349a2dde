package com.tencent.adcore.plugin;

public interface RichMediaAdView {
}
