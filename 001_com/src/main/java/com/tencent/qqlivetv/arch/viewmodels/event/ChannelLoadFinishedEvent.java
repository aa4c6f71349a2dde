package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Posted when a home channel has finished loading; carries no data.
 */
public class ChannelLoadFinishedEvent {
}
