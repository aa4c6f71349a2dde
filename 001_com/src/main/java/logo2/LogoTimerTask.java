/*
 * Fades an ImageView in two steps on the UI thread. Each timer run sets the alpha to half, then
 * all, of targetAlpha. The third run cancels the Future passed to setFuture, which must be set
 * before that run for the task to stop.
 */
package logo2;

import android.os.Build;
import android.widget.ImageView;

import java.util.TimerTask;
import java.util.concurrent.Future;

import util.LogUtil;
import threadpool.ThreadManager2;

public class LogoTimerTask extends TimerTask {
    public int step = 1;
    public int targetAlpha;
    public Future<?> future = null;
    public ImageView imageView;

    public LogoTimerTask(ImageView imageView, int alpha) {
        this.imageView = imageView;
        // alpha is a percentage scaled to 250 with integer division. For example, 80 gives 200, so
        // the steps set 100 and then 200.
        targetAlpha = alpha * 250 / 100;
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    @Override
    public void run() {
        ThreadManager2.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // step counts 1 for half and 2 for full; on the third run it is 3, and the task
                // cancels itself.
                if (step > 2 && future != null) {
                    future.cancel(true);
                    LogUtil.info("TVKPlayer", "TVKPlayer[TVKLogoTimerTask]logo timer canceld");
                    return;
                }
                // Below API 16, ImageView.setAlpha(int) is used, because setImageAlpha only exists
                // from API 16.
                if (Build.VERSION.SDK_INT < 16) {
                    // A targetAlpha of 0 or less leaves the view's alpha untouched while step
                    // still advances.
                    if (targetAlpha > 0) {
                        imageView.setAlpha(targetAlpha * step / 2);
                    }
                } else {
                    if (targetAlpha > 0) {
                        imageView.setImageAlpha(targetAlpha * step / 2);
                    }
                }
                step++;
            }
        });
    }
}
