/*
 * Runs a sequence of Lottie assets on one LottieView, each step optionally looping. Chains are
 * built like the view animation chain: the static animate creates the head, the instance animate
 * appends and returns the next node, and start plays from the head. Each node's end callback plays
 * its successor. preload warms the composition cache for assets before they are played.
 */
package com.tencent.qqlivetv.model.voiceprint.util;

import android.content.Context;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvenex.utils.log.TVCommonLog;

public class LottieChain extends AbstractAnimChain {
    private final static String TAG = "LauncherLottieChain";

    private LottieView mView;
    private String mAssetName;
    /**
     * A looping node fires repeat callbacks on each cycle; the next node plays only once this node
     * reports an end.
     */
    private boolean mLoop;

    private LottieChain(LottieChain prev, LottieView view, String assetName, boolean loop, AnimChainListener listener) {
        super(prev, null, listener);

        mView = view;
        mAssetName = assetName;
        mLoop = loop;
    }

    public LottieChain animate(String assetName) {
        return animate(assetName, false, null);
    }

    public LottieChain animate(String assetName, AnimChainListener listener) {
        return animate(assetName, false, listener);
    }

    public LottieChain animate(String assetName, boolean loop) {
        return animate(assetName, loop, null);
    }

    public LottieChain animate(String assetName, boolean loop, AnimChainListener listener) {
        // Replaces any earlier successor of this node.
        mNext = new LottieChain(this, mView, assetName, loop, listener);
        return (LottieChain) mNext;
    }

    @Override
    public void play() {
        // An empty or null asset name ends the chain at this node without calling its listener.
        if (TextUtils.isEmpty(mAssetName)) {
            TVCommonLog.i(TAG, "mAssetName is null");
            return;
        }

        TVCommonLog.i(TAG, "play mAssetName=" + mAssetName);
        mView.cancelAnimation();
        // Removes the listeners that earlier nodes added through LottieView, so only this node's
        // listener stays on the view.
        mView.removeAllAnimatorListeners();
        // Loaded compositions stay in Lottie's composition cache, which preload fills.
        mView.setAnimation(mAssetName);
        mView.loop(mLoop);
        // Each callback is posted to the view's queue, so the user listener and the next play run
        // outside Lottie's animator callback.
        mView.addAnimatorListener(new AnimChainListener() {
            @Override
            public void onAnimationStart() {
                TVCommonLog.i(TAG, "mAssetName=" + mAssetName + " onAnimationStart");
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onAnimationStart();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat() {
                TVCommonLog.i(TAG, "mAssetName=" + mAssetName + " onAnimationRepeat");
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        TVCommonLog.i(TAG,
                                "mAssetName=" + mAssetName + " onAnimationRepeat. run : mListener = " + mListener);
                        if (mListener != null) {
                            mListener.onAnimationRepeat();
                        }
                    }
                });
            }

            @Override
            public void onAnimationEnd() {
                TVCommonLog.i(TAG, "mAssetName=" + mAssetName + " onAnimationEnd");

                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        TVCommonLog.i(TAG, "mAssetName=" + mAssetName + " onAnimationEnd. run : mListener = " + mListener);
                        if (mListener != null) {
                            mListener.onAnimationEnd();
                        }
                        // Listener first, then successor: in animate(v, "a").animate("b",
                        // true).start(), the end of a calls a's listener and then plays b, which
                        // keeps looping.
                        if (mNext != null) {
                            mNext.play();
                        }
                    }
                });
            }
        });
        mView.playAnimation();
    }

    public static LottieChain animate(LottieView view, String assetName) {
        // The shorter overloads default to no loop and no listener.
        return animate(view, assetName, false, null);
    }

    public static LottieChain animate(LottieView view, String assetName, AnimChainListener listener) {
        return animate(view, assetName, false, listener);
    }

    public static LottieChain animate(LottieView view, String assetName, boolean loop) {
        return animate(view, assetName, loop, null);
    }

    public static LottieChain animate(LottieView view, String assetName, boolean loop, AnimChainListener listener) {
        return new LottieChain(null, view, assetName, loop, listener);
    }

    /**
     * Builds throwaway views only to fill the Lottie composition cache.
     */
    public static void preload(Context context, String[] assets) {
        // A null context, a null array or an empty array does nothing.
        if (context == null || assets == null || assets.length <= 0) {
            return;
        }
        for (String asset : assets) {
            TVCommonLog.i(TAG, "preload lottie: " + asset);
            // The view is dropped right away; only the side effect of loading is kept.
            new LottieView(context).setAnimation(asset);
        }
    }
}
