package event;

/**
 * Posted when a QR code login has finished.
 */
public class LoginSuccessEvent {
}
