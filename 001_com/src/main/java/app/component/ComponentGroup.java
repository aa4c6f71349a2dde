/*
 * Forwards attach, detach, visibility and layout-preparation calls to each SubComponent in its
 * list, in list order, passing the host given at construction to attach. Iteration runs over a
 * copy-on-write snapshot of the list.
 */
package app.component;

import java.util.concurrent.CopyOnWriteArrayList;

public class ComponentGroup {
    private final ComponentHost host;
    private final CopyOnWriteArrayList<SubComponent> components = new CopyOnWriteArrayList<>();

    public ComponentGroup(ComponentHost host) {
        this.host = host;
    }

    public void attachAll() {
        for (SubComponent component : components) {
            component.attach(host);
        }
    }

    public void detachAll() {
        for (SubComponent component : components) {
            component.detach();
        }
    }

    public void dispatchVisibility(boolean visible) {
        for (SubComponent component : components) {
            component.onVisibilityChanged(visible);
        }
    }

    public void prepareLayoutAll() {
        for (SubComponent component : components) {
            component.prepareLayout();
        }
    }
}
