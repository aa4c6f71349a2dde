/*
 * Holds a single public tag string that is null until assigned.
 */
package app.follow.event;

public class TagHolder {
    public String tag;
}
