package events;

/**
 * Posted (sticky) when DOWN is pressed in the home menu.
 */
public class MenuKeyDownEvent {
}
