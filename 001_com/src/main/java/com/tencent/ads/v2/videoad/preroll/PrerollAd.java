package com.tencent.ads.v2.videoad.preroll;

/**
 * Marks the preroll ad views. Nothing is called through this type: the preroll hooks
 * (createLivesRequest, onReset, onLayoutChanged...) are protected overrides of VideoAdView.
 */
public interface PrerollAd {
}
