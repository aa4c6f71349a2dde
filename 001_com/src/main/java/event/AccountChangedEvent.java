package event;

import app.follow.event.StateHolder;

/**
 * The account-changed event under its posting name; subscribers of StateHolder receive it too.
 */
public class AccountChangedEvent extends StateHolder {

    /**
     * The status (1 login, and so on) is the holder's state under the names its posters and
     * subscribers use.
     */
    public void setStatus(int status) {
        setState(status);
    }

    public int getAccountStatus() {
        return getState();
    }

    public int getType() {
        return getState();
    }
}
