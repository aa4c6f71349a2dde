// Stand-in for the player SDK's JCE struct TVK_BaseInfo: the vinfo answer's base info: result codes, server time, test id and the user's ip (fields only).
package com.tencent.qqlive.ona.protocol.jce;

public class TVK_BaseInfo implements java.io.Serializable {
    public int em;
    public int exem;
    public long currentTime;
    public long testID;
    public String userIp;
}
