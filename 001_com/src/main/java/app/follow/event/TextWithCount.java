/*
 * Pairs text with a count. The one-argument constructor passes count 0, and neither value can
 * change afterwards.
 */
package app.follow.event;

public class TextWithCount {

    private String text = "";

    private int count;

    public TextWithCount(String text) {
        this(text, 0);
    }

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    public TextWithCount(String text, int count) {
        this.text = text;
        this.count = count;
    }
}
