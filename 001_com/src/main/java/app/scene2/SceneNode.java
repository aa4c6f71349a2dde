/*
 * Base node with a fixed name and a mutable description; the description starts as null until
 * setDescription is called.
 */
package app.scene2;

public class SceneNode {

    public final String name;
    private String description;

    public SceneNode(String name) {
        this.description = null;
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
