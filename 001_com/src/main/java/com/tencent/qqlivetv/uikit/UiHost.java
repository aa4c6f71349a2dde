package com.tencent.qqlivetv.uikit;

import android.view.View;

/**
 * Something shown in a view, such as a component, that image loads are tied to.
 */
public interface UiHost {
    View getHostView();
}
