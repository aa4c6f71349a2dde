package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Asks the home page to refresh its data; carries no data.
 */
public class HomeRefreshEvent {
}
