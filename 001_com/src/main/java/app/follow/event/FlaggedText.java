/*
 * Pairs a public boolean flag with a public text string, both mutable.
 */
package app.follow.event;

public class FlaggedText {
    public boolean flag;
    public String text;
}
