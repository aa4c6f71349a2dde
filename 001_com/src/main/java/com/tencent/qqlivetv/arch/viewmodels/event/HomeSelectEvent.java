package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Posted when a selection page asks the home page to refresh its selection; carries no data.
 */
public class HomeSelectEvent {
}
