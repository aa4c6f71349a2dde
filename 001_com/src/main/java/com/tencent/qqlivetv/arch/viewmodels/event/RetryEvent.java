package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Posted when the user asks to retry a failed load; carries no data.
 */
public class RetryEvent {
}
