/*
 * Two argument-free callbacks that an observer implements, one for moves and one for clears.
 */
package app.preload;

public interface PreloadObserver {
    void onMove();

    void onClear();
}
