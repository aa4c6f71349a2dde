package com.lanvenex.partner.signal;

/**
 * One input source of the TV (HDMI, AV, ...), as a partner lists them.
 */
public class SignalSource {
    public int type;
    public int sourceId;
    public String name;
    public String alias;
    // Upper-case words the source is also known by.
    public String keywords;
}
