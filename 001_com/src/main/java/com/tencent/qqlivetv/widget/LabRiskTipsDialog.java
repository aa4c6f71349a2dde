package com.tencent.qqlivetv.widget;

import android.app.Activity;
import android.content.DialogInterface;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;

/**
 * Warns, when the lab settings page is left with switches changed from their defaults, that the
 * lab functions carry a risk. Confirming leaves the page (its finish() reports the changes);
 * cancelling stays on it. playerLabFrom is where the lab page was opened from.
 */
public class LabRiskTipsDialog {
    private static final String TAG = "LabRiskTipsDialog";

    private final Activity activity;
    private String playerLabFrom = "";

    public LabRiskTipsDialog(Activity activity) {
        this.activity = activity;
    }

    public void setPlayerLabFrom(String playerLabFrom) {
        this.playerLabFrom = playerLabFrom;
    }

    public void show() {
        TVAlertDialog dialog = new TVAlertDialog.Builder(activity)
                .setMessage(R.string.lab_risk_tips_txt)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TVCommonLog.i(TAG, "confirm, from " + playerLabFrom);
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TVCommonLog.i(TAG, "cancel, from " + playerLabFrom);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }
}
