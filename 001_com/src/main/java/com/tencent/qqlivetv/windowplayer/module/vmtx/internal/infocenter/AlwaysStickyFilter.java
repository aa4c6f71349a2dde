/*
 * The static accept admits every observer, because it returns true whatever it is given.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter;

public final class AlwaysStickyFilter<T> {

    public static boolean accept(ObservableDataObserver<?> observer) {
        return true;
    }
}
