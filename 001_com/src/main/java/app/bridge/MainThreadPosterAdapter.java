package app.bridge;

import com.lanvenex.video.util.MainThreadUtils;

import app.kit.MainThreadPoster;

/**
 * Lets kit code post work to the main thread through MainThreadUtils.
 */
public class MainThreadPosterAdapter implements MainThreadPoster {

    @Override
    public void post(Runnable r) {
        MainThreadUtils.post(r);
    }
}
