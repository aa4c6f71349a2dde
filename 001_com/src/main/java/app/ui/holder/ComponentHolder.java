/*
 * Holds only a view component, for binders that carry no data object.
 */
package app.ui.holder;

/**
 * 只有视图的holder
 *
 */
public abstract class ComponentHolder<Component> {

    //视图对象
    protected Component component;

    public Component getComponent() {
        return component;
    }

    public void setComponent(Component component) {
        this.component = component;
    }

}
