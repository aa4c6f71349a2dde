package app.core;

/**
 * Event-bus event for a menu key press. It carries nothing: receiving it is the signal, and
 * PushBroadcastTipsManager hides the broadcast tips on it.
 */
public class KeyMenuEvent {
}
