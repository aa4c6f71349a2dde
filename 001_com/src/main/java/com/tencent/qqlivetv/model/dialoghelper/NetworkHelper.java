/*
 * Base for network helpers. Subclasses supply settingNetwork and register a dialog helper, which
 * receives the show and dismiss calls; both calls do nothing until a helper is registered.
 */
package com.tencent.qqlivetv.model.dialoghelper;

import android.support.annotation.NonNull;

public abstract class NetworkHelper {
    private IDialogHelper mNetworkDialogHelper;

    public void setNetworkDialogHelper(@NonNull IDialogHelper dialogHelper) {
        mNetworkDialogHelper = dialogHelper;
    }

    public abstract void settingNetwork();

    public void showNetworkDialog() {
        if (mNetworkDialogHelper != null) {
            mNetworkDialogHelper.show();
        }
    }

    public void dismissNetworkDialog() {
        if (mNetworkDialogHelper != null) {
            mNetworkDialogHelper.dismiss();
        }
    }
}
