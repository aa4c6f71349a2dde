/*
 * Pairs a name with an enabled flag as public mutable fields.
 */
package app.follow.event;

public class NameFlag {
    public String name;
    public boolean enabled;
}
