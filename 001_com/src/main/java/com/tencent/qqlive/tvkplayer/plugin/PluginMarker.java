/*
 * An empty class with no fields or methods.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class PluginMarker
{
}
