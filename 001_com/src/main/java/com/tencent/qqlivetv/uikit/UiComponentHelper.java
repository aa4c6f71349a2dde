/*
 * Re-runs a view model's binding through performBind; a null model throws NullPointerException.
 */
package com.tencent.qqlivetv.uikit;

public class UiComponentHelper {
    public static void refresh(BaseViewModel model) {
        model.performBind();
    }
}
