/*
 * Maps a player type to a parser. Only "head_banner" gives one, a new HeadBannerAdParser. Any
 * other value, null included, gives null.
 */
package com.tencent.tads.stream.impl;

import com.tencent.tads.stream.interfaces.IStreamAdParser;

public class StreamAdParserFactory {

    private StreamAdParserFactory() {}

    public static IStreamAdParser createParser(String streamAdPlayerType) {
        if ("head_banner".equals(streamAdPlayerType)) {
            return new HeadBannerAdParser();
        }
        return null;
    }

}
