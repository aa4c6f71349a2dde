/*
 * Extends the platform action-mode callback with one extra event that carries an item's position,
 * id and checked state.
 */
package com.tencent.qqlivetv.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public interface ActionModeListener extends ActionMode.Callback {
    void onActionModeEvent(ActionMode actionMode, int position, long id, boolean checked);
}
