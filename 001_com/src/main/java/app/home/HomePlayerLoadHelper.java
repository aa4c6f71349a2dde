/*
 * Gates playback of the home recommendation preview on six process-wide flags. The setters for the
 * splash ad, focus ad, home load and scroll state each update their flag. Each then recomputes
 * canPlay without the poster check and posts the result to readyLiveData. canPlay requires every
 * flag, plus posterLoaded when asked, while isReady checks only the two ad flags.
 */
package app.home;

import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 首页数据加载完毕、开屏广告完毕、Focus Ad完毕且滑动空闲时，主推荐预览才可播放
 */
public class HomePlayerLoadHelper {

    private static final String TAG = "HomePlayerLoadHelper";

    private static final AtomicBoolean posterLoaded = new AtomicBoolean(false);
    private static final AtomicBoolean adSplashFinished = new AtomicBoolean(false);
    private static final AtomicBoolean scrollIdle = new AtomicBoolean(false);
    private static final AtomicBoolean homeLoadFinished = new AtomicBoolean(false);
    private static final AtomicBoolean focusAdFinished = new AtomicBoolean(false);
    /**
     * Starts true, and no method in this class changes it.
     */
    private static final AtomicBoolean loadAllowed = new AtomicBoolean(true);

    /**
     * postValue lets the setters run on any thread. LiveData delivers on the main thread, and
     * values posted in quick succession may reach observers only as the last one.
     */
    private static final MutableLiveData<Boolean> readyLiveData = new MutableLiveData<>();

    public static boolean isReady() {
        return isBasicReady();
    }

    public static boolean canPlay(boolean isCheckPoster) {
        logState();
        return adSplashFinished.get() && scrollIdle.get() && homeLoadFinished.get() && loadAllowed.get()
                && focusAdFinished.get()
                && (!isCheckPoster || posterLoaded.get());
    }

    public static boolean isBasicReady() {
        return adSplashFinished.get() && focusAdFinished.get();
    }

    private static void logState() {
        if (!TVCommonLog.isDebug()) return;

        TVCommonLog.i(TAG, "AdSplashFinished=" +adSplashFinished.get() + ",ScrollIdle=" + scrollIdle.get() + ",HomeLoadFinished=" + homeLoadFinished.get() + ",FocusAdFinished=" + focusAdFinished.get()
        + ",PosterLoaded=" + posterLoaded.get());
    }

    public static void setAdSplashFinished(boolean value) {
        adSplashFinished.set(value);
        notifyReady();
    }

    public static void setFocusAdFinished(boolean value) {
        focusAdFinished.set(value);
        notifyReady();
    }

    public static void setHomeLoadFinished(boolean value) {
        homeLoadFinished.set(value);
        notifyReady();
    }


    public static void setScrollIdle(boolean idle) {
        scrollIdle.set(idle);
        notifyReady();
    }

    private static void notifyReady() {
        // The poster flag is left out of the posted state, so this readiness does not wait on the
        // poster. canPlay also logs all flags in debug builds on each change.
        boolean ready = canPlay(false);
        readyLiveData.postValue(ready);
    }

}
