package event;

import app.follow.event.StateHolder;

/**
 * The account-changed event under its posting name; subscribers of StateHolder receive it too.
 */
public class AccountChangedEvent extends StateHolder {
}
