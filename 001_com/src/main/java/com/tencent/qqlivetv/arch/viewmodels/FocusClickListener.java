/*
 * Callback pair for a view gaining or losing focus and for a click on it.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

public interface FocusClickListener {
    void onFocusChanged(View v, boolean focus);
    void onClick(View v);
}
