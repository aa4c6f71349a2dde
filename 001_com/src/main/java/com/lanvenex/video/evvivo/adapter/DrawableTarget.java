/*
 * Wraps a pending Glide bitmap load as a drawable the engine can hold. ImageLoaderAdapter creates
 * it with the engine callback and the Glide target, and then routes the request listener's outcome
 * to onLoadSccess or onLoadFailed, which pass it on to that callback. Detaching drops the bitmap
 * and the callback at once and posts clear to the main thread, where the Glide request is
 * cancelled and the target is released. After detach or clear, load results are only logged.
 */
package com.lanvenex.video.evvivo.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.mtt.hippy.adapter.image.HippyDrawable;
import com.tencent.qqlivetv.modules.ottglideservice.TVCustomTarget;

import image.loader.ImageRequestCallback;

/**
 * Bridges a Glide bitmap load into a Evvivo drawable; the bitmap is filled in only by onLoadSccess,
 * so getBitmap returns null until the load succeeds.
 */
public class DrawableTarget extends HippyDrawable {
    private ImageRequestCallback mListener;
    private TVCustomTarget<Bitmap> mTarget;
    private Bitmap mBitmap;
    private final Handler mHandler;

    public DrawableTarget(ImageRequestCallback listener, TVCustomTarget<Bitmap> target) {
        mListener = listener;
        mTarget = target;
        // Bound to the main looper, so the clear posted from onDrawableDetached always runs on the
        // main thread, whichever thread detaches the drawable.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void clear() {
        if (mTarget != null) {
            // Cancels the load through the shared Glide service; the target is nulled below, so a
            // second clear does not cancel again.
            GlideServiceHelper.getGlideService().cancel(mTarget);
        }
        mBitmap = null;
        mTarget = null;
        mListener = null;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public Bitmap getBitmap() {
        TVCommonLog.i("DrawableTarget", "getBitmap");
        return mBitmap;
    }

    @Override
    public void onDrawableAttached() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("DrawableTarget", "onDrawableAttached");
        }
    }

    @Override
    public void onDrawableDetached() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("DrawableTarget", "onDrawableDetached");
        }
        // These are dropped at once rather than waiting for the posted clear, so a result that
        // arrives in between reaches no callback.
        mBitmap = null;
        mListener = null;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                clear();
            }
        });
    }

    @Override
    public Object getExtraData() {
        return null;
    }

    public void onLoadFailed(Exception exception) {
        if (mListener != null) {
            mListener.onRequestFail(exception, null);
        } else {
            TVCommonLog.e("DrawableTarget", "mListener == null");
        }
    }

    public void onLoadSccess(Bitmap bitmap) {
        // The bitmap is stored before the callback runs, so the callback can read it back through
        // getBitmap on this same object.
        mBitmap = bitmap;
        if (mListener != null) {
            mListener.onRequestSuccess(this);
        } else {
            TVCommonLog.e("DrawableTarget", "mListener == null");
        }

    }
}
