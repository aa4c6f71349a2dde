// Stand-in for the monet video post-processing SDK's PlayerProcessApi: post-processing applied to a player.
package com.tencent.monet;

import com.tencent.monet.protocol.TPMonetProtocol;

import java.util.Map;

/** Post-processing applied to a player's pictures, described by protocol messages. */
public interface PlayerProcessApi {
    int prepare();

    void setProtocol(TPMonetProtocol.NetDef protocol);

    void setArguments(Map<String, TPMonetProtocol.Argument> arguments);
}
