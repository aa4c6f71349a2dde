// Stand-in for the player SDK's bundled Beacon helper d_2 (minified): its channel-id normaliser a(), which keeps the id as given and turns null into "".
package com.tencent.tvkbeacon.event.c;

public class d_2 {

    public static String a(String channelId) {
        return channelId == null ? "" : channelId;
    }
}
