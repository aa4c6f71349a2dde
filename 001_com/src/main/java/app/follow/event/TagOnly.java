/*
 * Carries one public, mutable tag string that starts null.
 */
package app.follow.event;

public class TagOnly {
    public String tag;
}
