/*
 * Callback interface with a single notifyBinding method taking no arguments.
 */
package app.search5;

public interface BindingListener {
    void notifyBinding();
}
