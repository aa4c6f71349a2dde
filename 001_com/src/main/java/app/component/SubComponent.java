package app.component;

import com.lanvenex.utils.log.TVCommonLog;

import app.binder.NodeBinderRegistry;

import java.util.ArrayList;
import java.util.List;

import app.ui.component.LayoutToken;

/**
 * Base for components that are attached to and detached from a ComponentHost, with hooks for
 * subclasses.
 */
public abstract class SubComponent {
    private boolean attached = false;
    private final List<LayoutToken> children = new ArrayList<>();

    private ComponentHost host;
    private int width;
    private int height;

    /**
     * Attaches this component to the given {@link ComponentHost}.
     * Binding failures are logged and rethrown in debug builds.
     */
    final void attach(ComponentHost host) {
        // In release builds a binding failure is only logged and attach goes on, so onAttach may
        // run on a component that is not bound.
        try {
            NodeBinderRegistry.getInstance().bind(this);
        } catch (Exception e) {
            TVCommonLog.e("SubComponent", "create " + this, e);
            if (TVCommonLog.isDebug()) {
                throw e;
            }
        }
        // The host is set before onAttach, so the hook can use it.
        this.host = host;
        onAttach(host);
        attached = true;
    }

    /**
     * Detaches this component from its host and unbinds it.
     */
    final void detach() {
        // The attached flag is cleared before onDetach runs, so the hook already sees the
        // component as detached.
        attached = false;
        onDetach();

        // This must run while host is still set; once host is null it returns at once.
        dispatchAttachToChildren();
        try {
            // An unbind failure is only logged, never rethrown, so detach always clears the host.
            NodeBinderRegistry.getInstance().unbind(this);
        } catch (Exception e) {
            TVCommonLog.e("SubComponent", "destroy " + this, e);
        }

        this.host = null;
    }

    void onVisibilityChanged(boolean visible) {
        // NOP
    }

    final void prepareLayout() {
        // Width goes into the width slot and height into the height slot.
        setSize(getWidth(), getHeight());
        onLayoutReady();
    }

    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns 0 unless overridden; the stored width field is not read here.
     */
    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    protected void onAttach(ComponentHost host) {
        // NOP
    }

    protected void onDetach() {
        // NOP
    }

    protected void onLayoutReady() {
        //NOP
    }

    private void dispatchAttachToChildren() {
        if (host == null || children.isEmpty()) {
            return;
        }
        for (LayoutToken token : children) {
            host.attachSubComponent(this, token);
        }
    }
}
