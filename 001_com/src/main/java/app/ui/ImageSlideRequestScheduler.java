/*
 * Singleton that holds image requests in insertion order and issues them in batches on the main
 * thread. dispatchRequests walks the pending controllers, enables each one and requests those that
 * still need it. pollTask repeats unforced passes every intervalMs until a pass issues nothing,
 * then clears running. cancelRequest takes a controller out of every later pass.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlivetv.model.imageslide.ImageRequestController;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageSlideRequestScheduler {
    private static ImageSlideRequestScheduler instance;
    /**
     * Insertion order means each pass visits controllers from the oldest added to the newest.
     */
    private LinkedHashMap<ImageRequestController, String> pendingRequests = new LinkedHashMap<>();
    public boolean running = false;
    public Handler handler = new Handler(Looper.getMainLooper());
    public int intervalMs = 0;
    private int batchSize = 4;

    private ImageSlideRequestScheduler() {}

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // An unforced pass issues at most batchSize requests, so the work is spread across
            // repeated posts instead of done at once.
            boolean completed = dispatchRequests(false);
            if (!completed) {
                handler.postDelayed(this, intervalMs);
            } else {
                running = false;
            }
        }
    };

    public static ImageSlideRequestScheduler getInstance() {
        if (instance == null) {
            instance = new ImageSlideRequestScheduler();
        }
        return instance;
    }

    public void cancelRequest(ImageRequestController requestController) {
        requestController.setAllowRequest(false);
        requestController.cancel();
        pendingRequests.remove(requestController);
    }

    // Unless forced, reports done only when no request was issued in this pass.
    public boolean dispatchRequests(boolean isForce) {
        boolean isDone = true;
        int batchCount = batchSize;
        for (Map.Entry<ImageRequestController, String> entry : pendingRequests.entrySet()) {
            // Every controller the pass reaches is enabled, even one that turns out not to need a
            // request.
            entry.getKey().setAllowRequest(true);
            if (!entry.getKey().needRequest()) {
                continue;
            }
            entry.getKey().request();
            --batchCount;
            isDone = false;
            // With batchSize 4 and six controllers needing a request, an unforced pass stops after
            // the fourth. A batch of 0 or less never equals 0 after the decrement, so it does not
            // cap the pass.
            if (!isForce && batchCount == 0) {
                break;
            }
        }
        // A forced pass returns true whatever it issued.
        return isForce || isDone;
    }

    /**
     * The new values apply from the next pass or post; a pass already running keeps the batch
     * count it started with.
     */
    public void setPollConfig(int batch, int interval) {
        this.batchSize = batch;
        this.intervalMs = interval;
    }
}
