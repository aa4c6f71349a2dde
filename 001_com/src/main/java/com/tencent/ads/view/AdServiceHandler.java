package com.tencent.ads.view;

import com.tencent.tads.view.TadServiceHandler;

/**
 * The host app's service handler as the video ad views see it: the same services the host gives
 * the splash side.
 */
public interface AdServiceHandler extends TadServiceHandler {
}
