package provider;

/**
 * Whether the provider calls go through a ContentProviderClient rather than straight through the
 * ContentResolver. The switch is off, so the ContentResolver is used.
 */
public class ProviderSwitch {

    public static boolean isEnabled() {
        return false;
    }
}
