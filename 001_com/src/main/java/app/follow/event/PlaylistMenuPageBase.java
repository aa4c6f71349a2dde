package app.follow.event;

/**
 * Bus event posted by AppAdManager once the launch focus ad has been set up to pop up (the ad
 * dialog is made the active dialog just before). It carries no data.
 */
public class PlaylistMenuPageBase {
}
