/*
 * Single-method callback interface; implementers supply `onHide()`.
 */
package app.obrolio;

public interface TipsVisibilityListener {

    void onHide();
}
