/*
 * Lets a model report whether its data refreshes seamlessly.
 */
package com.tencent.qqlivetv.shortvideo;

public interface SeamlessRefreshable {
    /**
     * 是否无缝刷新数据
     */
    boolean isSeamlessRefresh();
}
