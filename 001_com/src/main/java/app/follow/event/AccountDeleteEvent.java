package app.follow.event;

/**
 * Posted when the user deleted a saved account from the account list.
 */
public class AccountDeleteEvent {
}
