package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Asks the home page to hide the navigation tips; carries no data.
 */
public class HideNavigationTipsEvent {
}
