/*
 * Callback that fills an item view from its position in the given list.
 */
package app.view;

import android.view.View;
import android.view.ViewGroup;

public interface ViewBinder {

    void bind(View view, int position, ViewGroup list);

}
