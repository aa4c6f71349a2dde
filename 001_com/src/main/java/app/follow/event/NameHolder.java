/*
 * Keeps the name string from the constructor, readable through getName.
 */
package app.follow.event;

public class NameHolder {
    private String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
