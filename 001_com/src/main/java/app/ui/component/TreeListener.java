package app.ui.component;

/**
 * The parent of elements: told when one changes and must be redrawn, or changes its z order.
 */
public interface TreeListener {
    void onChildChanged(LayoutToken child);

    default void onChildZOrderChanged(LayoutToken child, int zOrder) {
        TreeHooks.dispatch(this, child, zOrder);
    }
}
