/*
 * Holds text from the constructor, which always replaces the empty initializer.
 */
package app.follow.event;

public class TextHolder {
    private String text = "";

    public String getText() {
        return text;
    }

    public TextHolder(String text) {
        this.text = text;
    }
}
