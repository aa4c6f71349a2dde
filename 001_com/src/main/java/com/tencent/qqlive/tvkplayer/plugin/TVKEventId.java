/*
 * Turns an integer event id into a readable name by asking EventStringResolver to look it up among
 * this class's constants; PluginManager2 uses it to log events.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.EventStringResolver;

@EventStringResolver.ConstantDesc
public class TVKEventId
{
    static String stringDefine(int value)
    {
        return EventStringResolver.getConstantName(TVKEventId.class, value);
    }
}
