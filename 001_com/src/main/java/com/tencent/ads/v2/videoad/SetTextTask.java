/*
 * Sets VideoAdView's debug text view to the buffer's contents as they stand when the task runs.
 */
package com.tencent.ads.v2.videoad;

class SetTextTask implements Runnable {
    final VideoAdView videoAdView;
    final StringBuffer text;

    SetTextTask(VideoAdView view, StringBuffer buffer){
        videoAdView = view;
        text = buffer;
    }

    @Override
    public void run() {
        videoAdView.debugInfoText.setText(text.toString());
    }
}
