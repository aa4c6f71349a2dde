package event;

/**
 * Asks the home page to show the chosen-channel ad.
 */
public class ChosenAdEvent {
}
