package home.channel;

/**
 * Posted when the home data has changed, e.g. after the channel videos were cleared; carries no
 * data.
 */
public class HomeDataChangedEvent {
}
