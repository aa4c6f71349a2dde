package com.tencent.adcore.plugin;

/**
 * An ad view that can carry a rich media (H5) page.
 */
public interface RichMediaAdView extends RichMediaController {
}
