package app.ui;

/**
 * An adapter that tells whether its view models follow the list's automatic lifecycle or are
 * driven by a registry of their own (DataBindingAdapter answers false).
 */
public interface LifecycleAwareAdapter {

    boolean isAutoLifecycle();
}
