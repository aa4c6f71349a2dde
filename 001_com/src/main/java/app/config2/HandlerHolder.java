package app.config2;

import android.os.Handler;
import android.os.Looper;

import com.lanvenex.video.util.ThreadPoolUtils;

public class HandlerHolder {

    private volatile static HandlerHolder mHandlerHolder;

    /**
     * 计算线程的 Handler，计算线程无 Looper 时使用主线程 Looper
     */
    private final Handler mMainHandler;

    private HandlerHolder() {
        Looper looper = ThreadPoolUtils.getComputationThread().getLooper();
        if (looper != null) {
            mMainHandler = new Handler(looper);
        }else{
            mMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static HandlerHolder getInstance() {
        if (mHandlerHolder == null) {
            synchronized (HandlerHolder.class) {
                if (mHandlerHolder == null) {
                    mHandlerHolder = new HandlerHolder();
                }
            }
        }
        return mHandlerHolder;
    }

    public Handler getComputationHandler() {
        return mMainHandler;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public Handler getBackgroundHandler() {
        return mMainHandler;
    }
}
