package events;

import event.HomeDataErrorEvent;

/**
 * The home-data-error event under its posting name; subscribers of HomeDataErrorEvent receive it too.
 */
public class HomeErrorEvent extends HomeDataErrorEvent {
}
