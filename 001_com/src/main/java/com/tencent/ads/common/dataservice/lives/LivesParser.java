package com.tencent.ads.common.dataservice.lives;

import com.tencent.ads.data.VideoInfo;

/**
 * Parses the body of an ad response.
 */
public interface LivesParser {

    VideoInfo parse(byte[] body);
}
