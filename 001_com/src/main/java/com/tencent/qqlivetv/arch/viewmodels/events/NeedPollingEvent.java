package com.tencent.qqlivetv.arch.viewmodels.events;

/**
 * Asks the match page to restart polling the match details; carries no data.
 */
public class NeedPollingEvent {
}
