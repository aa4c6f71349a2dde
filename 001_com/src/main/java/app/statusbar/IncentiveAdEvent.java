package app.statusbar;

/**
 * Posted when the status bar's incentive (VIP offer) entry should refresh, e.g. when the offer
 * is about to expire or a pushed offer arrived.
 */
public class IncentiveAdEvent {
}
