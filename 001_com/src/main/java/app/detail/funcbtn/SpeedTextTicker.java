/*
 * Shows a changing speed: each run writes a random value from 0 to 49 KB/s and reposts itself on
 * the main thread 500 ms later. Started once, it runs 21 times, and cancel removes a pending post.
 */
package app.detail.funcbtn;

import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

import java.util.Random;

class SpeedTextTicker implements Runnable {
    private final Random random = new Random();
    private final TVCompatTextView textView;

    private int tickCount = 0;

    SpeedTextTicker(TVCompatTextView target) {
        textView = target;
    }
    void cancel() {
        ThreadPoolUtils.removeRunnableOnMainThread(this);
    }

    @Override
    public void run() {
        int speed = random.nextInt(50);
        textView.setText(speed + " KB/s");
        tickCount += 1;
        if (tickCount <= 20) {
            ThreadPoolUtils.postDelayRunnableOnMainThread(this, 500);
        }
    }
}
