/*
 * Pairs a flag with optional text; the one-argument constructor leaves text null.
 */
package app.follow.event;

public class FlagText {
    public boolean flag;
    public String text;

    public FlagText(boolean flag) {
        this.flag = flag;
    }

    public FlagText(boolean flag, String text) {
        this.flag = flag;
        this.text = text;
    }
}
