/*
 * Saves the image at the parent's URL into the DCIM folder of external storage and reports the
 * outcome as a toast on the UI thread. Without write-storage permission it skips the download and
 * reports that instead.
 */
package com.tencent.adcore.view;

import android.Manifest;
import android.os.Environment;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;

import java.io.File;

class SaveImageTask implements Runnable {
    final SaveImageClickListener parent;

    SaveImageTask(SaveImageClickListener saveImageClickListener) {
        this.parent = saveImageClickListener;
    }

    @Override
    public void run() {
        String message = "";
        if (!AdCoreUtils.checkPermission(parent.parent.page.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            message = "没有存储权限，请授予权限后重试";
        } else {
            String imageName = parent.url.substring(parent.url.lastIndexOf('/') + 1, parent.url.length());

            String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM" + File.separator + imageName;

            AdLogger.debug("AdCorePage", "onLongClick, filePath: " + filePath);

            int saveResult = AdCoreUtils.imageUrlToFile(parent.url, filePath);

            // 1 means saved and -1 means the file already exists; any other code is reported as a
            // failure.
            switch (saveResult) {
                case 1:
                    message = "图片保存成功";
                    break;
                case -1:
                    message = "图片已经存在";
                    break;
                default:
                    message = "图片保存失败";
                    break;
            }
        }

        final String finalMessage = message;

        // Toasts must be shown on the UI thread, so the message is posted there with no delay.
        AdCoreUtils.runOnUiThread(new ShowToastTask(SaveImageTask.this, finalMessage), 0L);
    }
}
