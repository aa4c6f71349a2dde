/*
 * Dialog button handler that just dismisses its dialog; the save-image prompt uses it as the
 * cancel button.
 */
package com.tencent.adcore.view;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final ImageLongClickListener parent;

    DismissClickListener(ImageLongClickListener imageLongClickListener) {
        this.parent = imageLongClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
