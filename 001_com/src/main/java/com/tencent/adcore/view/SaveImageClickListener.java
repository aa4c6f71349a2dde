/*
 * Confirm-button handler of the save-image dialog. It runs SaveImageTask on the high-priority
 * worker executor, keeping the download and file write off the UI thread. It holds the image URL
 * that the task reads.
 */
package com.tencent.adcore.view;

import android.content.DialogInterface;

import com.tencent.adcore.utility.WorkThreadManager;

class SaveImageClickListener implements DialogInterface.OnClickListener {
    final ImageLongClickListener parent;

    final String url;

    SaveImageClickListener(ImageLongClickListener imageLongClickListener, String url) {
        this.parent = imageLongClickListener;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new SaveImageTask(SaveImageClickListener.this));
    }
}
