package event;

import app.follow.event.PassThroughEleven;

/**
 * The pay-status-changed event under its posting name; subscribers of PassThroughEleven receive it too.
 */
public class PayStatusChangedEvent extends PassThroughEleven {
}
