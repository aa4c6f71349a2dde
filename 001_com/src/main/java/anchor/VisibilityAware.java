package anchor;

/**
 * An anchor that can show or hide the player it holds.
 */
public interface VisibilityAware {
    void setVisible(boolean visible);
}
