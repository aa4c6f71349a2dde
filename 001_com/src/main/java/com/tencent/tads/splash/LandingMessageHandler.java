/*
 * Runs on the looper of the thread that built the wrapper. Message 1 closes the loading dialog,
 * and message 2 delivers compressed image paths to whichever file callback the landing view
 * currently holds.
 */
package com.tencent.tads.splash;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;

import java.io.File;
import java.util.ArrayList;

class LandingMessageHandler extends Handler {
    final AdLandingPageWrapper owner;

    LandingMessageHandler(AdLandingPageWrapper owner){
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message msg) {

        /* 关闭loading对话框 */
        if (msg.what == 1) {
            owner.dismissLoadingDialog();
            // Drops any other queued dismiss messages, such as the 3-second fallback, since the
            // dialog is now closed.
            removeMessages(1);
        }
        /* 压缩后的图片 */
        else if (msg.what == 2) {

            // Anything but a non-empty ArrayList is ignored, as is a missing view, and the
            // callbacks are then left untouched.
            if (!(msg.obj instanceof ArrayList)) {
                return;
            }
            ArrayList<String> paths = (ArrayList<String>) msg.obj;
            if (paths.isEmpty()) {
                return;
            }

            if (owner.adView == null) {
                return;
            }

            // The single-file callback takes priority. Only the first path is used, and a value is
            // passed only if that file exists, but the callbacks are cleared in both cases.
            if (owner.adView.getFilePathCallback() != null) {
                String fileName = paths.get(0);

                if (!TextUtils.isEmpty(fileName)) {
                    File imageFile = new File(fileName);
                    if (imageFile.exists()) {
                        AdLogger.debug("AdLandingPageWrapper", "new File:" + imageFile.length());
                        owner.adView.getFilePathCallback().onReceiveValue(Uri.fromFile(imageFile));
                    }
                }

                owner.adView.clearCallbacks();
            } else if (owner.adView.getFilePathCallbacks() != null) {

                // Every path whose file exists becomes a Uri. The array can be empty if none
                // exist, and unlike filterNonNullUris it is not turned into null.
                ArrayList<Uri> uris = new ArrayList<Uri>();

                for (String fileName : paths) {

                    File imageFile = new File(fileName);
                    if (imageFile.exists()) {
                        AdLogger.debug("AdLandingPageWrapper", "new File:" + imageFile.length());
                        uris.add(Uri.fromFile(imageFile));
                    }
                }
                Uri[] results = new Uri[uris.size()];
                uris.toArray(results);
                owner.adView.getFilePathCallbacks().onReceiveValue(results);
                owner.adView.clearCallbacks();
            }
        }

    }
}
