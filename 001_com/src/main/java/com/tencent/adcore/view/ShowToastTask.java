/*
 * Runnable posted to the UI thread that shows the save result as a long toast. It reaches the page
 * context through the SaveImageTask, SaveImageClickListener and ImageLongClickListener chain.
 */
package com.tencent.adcore.view;

import android.widget.Toast;

class ShowToastTask implements Runnable {
    final SaveImageTask parent;

    final String message;

    ShowToastTask(SaveImageTask saveImageTask, String message) {
        this.parent = saveImageTask;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(parent.parent.parent.page.context, message, Toast.LENGTH_LONG).show();
    }
}
