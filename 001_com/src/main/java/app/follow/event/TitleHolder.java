/*
 * Holds the title from the constructor and reads it back through getTitle.
 */
package app.follow.event;

public class TitleHolder {
    private String title;

    public String getTitle() {
        return title;
    }

    public TitleHolder(String title) {
        this.title = title;
    }
}
