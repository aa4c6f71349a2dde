package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Asks the sign-in manager to start a sign-in attempt; carries no data.
 */
public class SignInEvent {
}
