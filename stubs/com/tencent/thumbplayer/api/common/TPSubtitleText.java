// Stand-in for the thumbplayer SDK's TPSubtitleText: a subtitle line as text.
package com.tencent.thumbplayer.api.common;

/** A subtitle line as text. */
public class TPSubtitleText {
    private String text;

    public String getText() {
        return text;
    }
}
