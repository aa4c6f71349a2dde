package events;

/**
 * Posted when a home page fragment has been selected.
 */
public class FragmentSelectedEvent {
}
