/*
 * Static helpers that take a bind listener and a view model. The enter-event queries return
 * isSupported, and both pre-data calls forward to applyTo.
 */
package com.tencent.qqlivetv.uikit;

public final class ComponentEvents<T> {

    public static boolean isSupported(BaseViewModel.BindListener listener) {
        // Returns false for every listener, so enableEnterEvent and isEnterEventEnabled also
        // return false.
        return false;
    }

    public static void applyTo(BaseViewModel.BindListener listener, BaseViewModel component) {
    }

    public static boolean enableEnterEvent(BaseViewModel.BindListener listener) {
        return isSupported(listener);
    }

    public static boolean isEnterEventEnabled(BaseViewModel.BindListener listener) {
        return isSupported(listener);
    }

    public static void onPreData(BaseViewModel.BindListener listener, BaseViewModel component) {
        applyTo(listener, component);
    }

    public static void dispatchPreData(BaseViewModel.BindListener listener, BaseViewModel component) {
        applyTo(listener, component);
    }

}
