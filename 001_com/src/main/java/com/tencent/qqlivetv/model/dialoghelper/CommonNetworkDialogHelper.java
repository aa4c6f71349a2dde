/*
 * Shows and dismisses the "network disconnected" alert on the running QQLiveTV activity. Each call
 * to show builds a new dialog with a retry button. It adds a settings button only when the native
 * layer reports network-setting support. Both buttons close the dialog through dismiss, which also
 * clears the shared mNetworkDialog reference so that the next show can create a fresh dialog.
 */
package com.tencent.qqlivetv.model.dialoghelper;

import android.content.DialogInterface;
import android.view.Gravity;

import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveTV;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.widget.TVAlertDialog;

public class CommonNetworkDialogHelper implements IDialogHelper {

    /**
     * Non-null only between a successful show and the next dismiss; show checks it so that a
     * second dialog is not stacked on a visible one.
     */
    private TVAlertDialog mNetworkDialog = null;

    @Override
    public void show() {
        final QQLiveTV tv = QQLiveTV.getInstance();
        if (tv != null) {
            TVAlertDialog.Builder builder = new TVAlertDialog.Builder(tv);
            builder.setHighlight(false).setTitle(ResHelper.getStringResIDByName(tv,"network_disconnected"))
                    .setMessage(ResHelper.getStringResIDByName(tv,"network_disconnected_extra"),
                            Gravity.CENTER)
                    .setPositiveButton(ResHelper.getStringResIDByName(tv,"network_retry_connect"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The pull flag is cleared on the thread that handles the click. The
                            // dialog is then closed and the data reloaded on the GL thread, in
                            // that order.
                            AndroidNDKSyncHelper.setExtPullFlagImpl(false);
                            tv.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    QQLiveTV.refreshData();
                                }
                            });
                        }
                    }).setPositiveButtonFocusDefault();

            if (AndroidNDKSyncHelper.isSupportNetworkSetting()) {
                builder.setNegativeButton(ResHelper.getStringResIDByName(tv,"network_seting"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QQLiveTV.settingNetwork();
                        dismiss();
                    }
                });
            }
            // A new dialog is created only when none is visible and the activity is not finishing,
            // so repeated calls while it is up are ignored.
            if ((mNetworkDialog == null || !mNetworkDialog.isShowing()) && !tv.isFinishing()) {
                mNetworkDialog = builder.create();
                mNetworkDialog.show();
            }
        }

    }

    @Override
    public void dismiss() {
        if (mNetworkDialog != null) {
            mNetworkDialog.dismiss();
            mNetworkDialog = null;
        }
    }
}
