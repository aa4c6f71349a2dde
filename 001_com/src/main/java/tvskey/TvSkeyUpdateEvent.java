package tvskey;

/**
 * Posted on the app event bus when the stored tv_skey changes.
 */
public class TvSkeyUpdateEvent {
}
