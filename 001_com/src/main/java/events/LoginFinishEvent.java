package events;

import event.LoginSuccessEvent;

/**
 * The login-finished event under its posting name; subscribers of LoginSuccessEvent receive it too.
 */
public class LoginFinishEvent extends LoginSuccessEvent {
}
