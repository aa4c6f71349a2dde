/*
 * Callback that accepts a MediaEvent for handling.
 */
package app.keys;

public interface EventListener2 {
    void processEvent(MediaEvent mediaEvent);
}
