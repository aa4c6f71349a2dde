package com.lanvenex.video.voice;

/**
 * The global voice command parser under the name the home page uses.
 */
public class VoiceCommandParserFactory {

    public static VoiceCommandParser parserFor(int type) {
        return VoiceCommandParser.forType(type);
    }
}
