package com.tencent.ads.common.dataservice.lives.impl;

import com.tencent.ads.common.dataservice.lives.LivesParser;
import com.tencent.ads.data.VideoInfo;

/**
 * Parser for ad responses in XML. The ad service of this build answers no ad, so no XML body is
 * read: every body gives no video info.
 */
public class LivesAdXmlParser implements LivesParser {

    @Override
    public VideoInfo parse(byte[] body) {
        return null;
    }
}
