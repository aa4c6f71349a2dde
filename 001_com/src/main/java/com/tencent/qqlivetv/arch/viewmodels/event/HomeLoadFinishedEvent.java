package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Posted when the home page has finished loading; carries no data.
 */
public class HomeLoadFinishedEvent {
}
