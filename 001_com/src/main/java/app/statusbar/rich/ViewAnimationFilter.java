/*
 * Predicate interface that decides for each View whether it is accepted, returning true to accept.
 */
package app.statusbar.rich;

import android.view.View;

public interface ViewAnimationFilter {
    boolean accept(View v);
}
