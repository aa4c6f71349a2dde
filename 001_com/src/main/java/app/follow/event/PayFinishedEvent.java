package app.follow.event;

/**
 * Posted when the pay flow shown over the player is over and the detail player is left.
 */
public class PayFinishedEvent {
}
