/*
 * Forwards each runnable to the shared main-thread utility's post method.
 */
package bridge;

import com.lanvenex.video.util.MainThreadUtils;

public class MainThreadPoster {

    public void post(Runnable r) {
        MainThreadUtils.post(r);
    }
}
