package com.tencent.qqlivetv.model.trailers;

import com.tencent.qqlive.core.model.Video;

/**
 * A trailer played by the home page's trailer window; it travels as a Video to the full player.
 */
public class TrailerVideo extends Video {
}
