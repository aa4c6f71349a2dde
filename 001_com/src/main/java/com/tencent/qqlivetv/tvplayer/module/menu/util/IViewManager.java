/*
 * Gives access to a non-null view of type T.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.support.annotation.NonNull;
import android.view.View;

public interface IViewManager<T extends View> {

    @NonNull
    T getView();

}
