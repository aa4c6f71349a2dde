/*
 * Callbacks that report an item's focus change or selection with its view and position.
 */
package app.itemevent;

import android.view.View;

public interface ViewListener {
    void onItemFocusChanged(View view, boolean hasFocus, int position);
    void onItemSelected(View view, int position);

}
