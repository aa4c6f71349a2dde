/*
 * Stores a text string that starts empty and is replaced through setText.
 */
package app.follow.event;

public class TextSetter {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
