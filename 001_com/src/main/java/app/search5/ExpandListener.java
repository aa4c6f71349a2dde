/*
 * Declares a readiness query and an update notification for implementers to supply.
 */
package app.search5;

public interface ExpandListener {

    boolean isReady();

    void onUpdate();
}
