package com.tencent.qqlivetv.channel.datamodel;

/**
 * Kind of page a channel group shows: the common list, a match list (all matches or the hot
 * ones), live programs, or a match ranking.
 */
public enum ChannelPageType {
    COMMON,
    MATCH,
    HOT_MATCH,
    LIVE,
    MATCH_RANK
}
