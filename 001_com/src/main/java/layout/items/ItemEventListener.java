package layout.items;

import app.adapter.RecyclerItemEventListener;

/**
 * The listener of a list's item clicks and focus changes, under the name the player's menu lists
 * use; it is a RecyclerItemEventListener.
 */
public abstract class ItemEventListener extends RecyclerItemEventListener {
}
