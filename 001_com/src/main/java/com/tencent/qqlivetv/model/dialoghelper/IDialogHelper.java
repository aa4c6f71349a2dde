/*
 * Contract for a dialog that NetworkHelper shows and dismisses on demand.
 */
package com.tencent.qqlivetv.model.dialoghelper;

public interface IDialogHelper {

    public void show();

    public void dismiss();
}
