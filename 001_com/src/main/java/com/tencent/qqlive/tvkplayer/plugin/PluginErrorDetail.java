/*
 * Carries the error text, URL and two IP strings for a plugin failure, and joins them into one
 * string for logging.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class PluginErrorDetail
{
    public String errorStr;
    public String url;
    public String uIp;
    public String cdnIp;

    @Override
    public String toString()
    {
        return new StringBuilder().append("url").append(url).append(", uIp:").append(uIp).append(", cdnIp:").append(cdnIp).append(", errorStr:").append(errorStr).toString();
    }
}
