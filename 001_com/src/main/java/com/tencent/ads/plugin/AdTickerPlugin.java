package com.tencent.ads.plugin;

import com.tencent.adcore.plugin.RichMediaAdView;
import com.tencent.ads.data.AdTickerInfo;

/**
 * 动态时间插件
 */
public interface AdTickerPlugin extends RichMediaAdView {
    /**
     * 获取动态时间
     */
    AdTickerInfo getTickerInfo();
}
