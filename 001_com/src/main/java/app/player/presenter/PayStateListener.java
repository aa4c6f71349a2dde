package app.player.presenter;

/**
 * Hears a pay item's state: the double-check state it moved to, or the index of the item picked.
 */
public interface PayStateListener {

    void onStateChanged(int state);
}
