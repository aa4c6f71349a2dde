package app.license;

/**
 * Posted on the event bus once a license account and its license tag have been saved, so views
 * showing the account refresh it.
 */
public class LicenseAccountEvent {
}
