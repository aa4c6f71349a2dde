package event;

/**
 * Posted when the login QR code has been scanned.
 */
public class ScanSuccessEvent {
}
