package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Asks the home page to show the navigation tips; carries no data.
 */
public class ShowNavigationTipsEvent {
}
