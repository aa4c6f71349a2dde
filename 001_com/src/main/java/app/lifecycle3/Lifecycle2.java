/*
 * Six lifecycle callbacks that LifecycleManager forwards to its delegate.
 */
package app.lifecycle3;

public interface Lifecycle2 {
    void start();

    void reset();

    void pause();

    void stop();

    void create();

    void destroy();
}
