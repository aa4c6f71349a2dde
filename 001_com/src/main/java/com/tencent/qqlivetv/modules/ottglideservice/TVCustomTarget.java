/*
 * A Glide target of a fixed size chosen at construction, which also carries an optional Handler
 * and a background Request slot. getSize() answers synchronously with that size, and the target's
 * lifecycle start and stop are forwarded to the background request whenever it is a
 * LifecycleListener, which BasePlaceHolderRequest is.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.util.Util;

public abstract class TVCustomTarget<Z> extends BaseTarget<Z> {
    private final int width;
    private final int height;
    private Handler mCustomHandler;
    private Request mRequest;
    private Request mBackground;


    // Default Constructor
    public TVCustomTarget() {
        // SIZE_ORIGINAL in both dimensions asks Glide for the source size.
        this(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public TVCustomTarget(int width, int height) {
        // Rejects sizes such as (0, 100) or (-5, -5); each value must be above 0 or SIZE_ORIGINAL.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                    + " width: " + width + " and height: " + height);
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        // Answers immediately, so removeCallback has nothing pending to unregister.
        cb.onSizeReady(width, height);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
        // do nothing
    }

    @Override
    public void onStart() {
        Request background = getBackgroundRequest();
        if (background instanceof LifecycleListener) {
            final LifecycleListener listener = (LifecycleListener) background;
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        final Request background = getBackgroundRequest();
        if (background instanceof LifecycleListener) {
            final LifecycleListener listener = (LifecycleListener) background;
            listener.onStop();
        }
    }

    /**
     * Slot filled by BasePlaceHolderRequest.setup() and emptied by its recycle().
     */
    public Request getBackgroundRequest() {
        return mBackground;
    }

    public void setBackgroundRequest(Request request) {
        this.mBackground = request;
    }

    /**
     * Handed by BasePlaceHolderRequest to its BackgroundTarget; null means the main handler is
     * used.
     */
    public Handler getCustomHandler() {
        return mCustomHandler;
    }

    public void setCustomHandler(Handler handler) {
        this.mCustomHandler = handler;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
