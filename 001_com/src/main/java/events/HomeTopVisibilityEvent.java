package events;

import event.HideHomeTopEvent;

/**
 * The home-top visibility event under its posting name; subscribers of HideHomeTopEvent receive it too.
 */
public class HomeTopVisibilityEvent extends HideHomeTopEvent {
    public HomeTopVisibilityEvent(boolean visible) {
        super(visible);
    }
}
