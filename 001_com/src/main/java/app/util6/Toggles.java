/*
 * Offers one static setter for an enabled flag; calling it changes nothing.
 */
package app.util6;

public class Toggles {

    public static void setEnabled(boolean enabled) {
    }

}
