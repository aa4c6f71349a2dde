package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Posted when the home page has been shown; carries no data.
 */
public class HomeShownEvent {
}
