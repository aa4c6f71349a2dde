/*
 * Plays a sequence of Lottie assets on one LottieView, each link naming an asset and whether it
 * loops. The static animate overloads create a head link. The instance overloads append the next
 * link through the inherited mNext and return it. play() sets up the shared view for this link,
 * forwards start, repeat and end to the inherited mListener and, on end, plays mNext. preload
 * loads assets ahead of time through throwaway views so that later links can reuse the cached
 * compositions.
 */
package com.lanvenex.aiagent.base.ui.animation;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.ALog;
import com.tencent.qqlivetv.model.voiceprint.util.AbstractAnimChain;
import com.tencent.qqlivetv.model.voiceprint.util.AnimChainListener;

/**
 * Lottie动画的多重chain
 * Usage:
 * LottieChain.animate(view, lottie_anim)
 *           .animate(lottie_anim)
 *            .animate(lottie_anim, true)
 *            .animate(lottie_anim, true)
 *          .play();
 */
public class LottieChain extends AbstractAnimChain {
    private static final String TAG = "LottieChain";

    private LottieView mView;
    private String mAssetName;
    private boolean mLoop;

    /**
     * All links share the view given to the head; isLoop decides whether this link repeats.
     */
    private LottieChain(LottieChain prev, LottieView view, String assetName, boolean isLoop,
                        AnimChainListener animChainListener) {
        super(prev, null, animChainListener);
        this.mView = view;
        this.mAssetName = assetName;
        this.mLoop = isLoop;
    }

    /**
     * 加入一个lottie动画到链式中
     *
     * @param lottie 动画文件
     * @return 新加入的chain
     */
    public LottieChain animate(String lottie) {
        return animate(lottie, false, null);
    }

    public LottieChain animate(String lottie, AnimChainListener listener) {
        return animate(lottie, false, listener);
    }

    /**
     * 加入一个lottie动画到链式中
     *
     * @param lottie 动画文件
     * @param loop 是否循环播放
     * @return 新加入的chain
     */
    public LottieChain animate(String lottie, boolean loop) {
        return animate(lottie, loop, null);
    }

    /**
     * As with the other overloads, this overwrites any successor already set on this link.
     */
    public LottieChain animate(String lottie, boolean loop, AnimChainListener listener) {
        mNext = new LottieChain(this, mView, lottie, loop, listener);
        return (LottieChain) mNext;
    }

    @Override
    public void play() {
        // A null or empty asset name ends the chain here. Nothing starts, so no end callback will
        // ever play the next link.
        if (TextUtils.isEmpty(mAssetName)) {
            ALog.i(TAG, "mAssetName is null");
            return;
        }
        ALog.i(TAG, "play mAssetName=" + mAssetName);
        // Every link reuses this view, so the previous link's animation is cancelled and its
        // listeners removed before the new asset loads. Afterwards only this link's listener is
        // attached.
        mView.cancelAnimation();
        mView.removeAllAnimatorListeners();
        // The weak strategy turns composition caching on in LottieView, so an asset preloaded with
        // the strong strategy can be reused here.
        mView.setAnimation(mAssetName, LottieView.CACHE_STRATEGY_WEAK);
        // With loop true the animation keeps repeating and fires onAnimationRepeat each cycle. The
        // next link waits for an end that a repeating run does not reach on its own.
        mView.loop(mLoop);
        mView.addAnimatorListener(new AnimChainListener() {
            @Override
            public void onAnimationStart() {
                ALog.d(TAG, "mAssetName=" + mAssetName + " onAnimationStart");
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
                ALog.d(TAG, "mAssetName=" + mAssetName + " onAnimationRepeat");
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onAnimationRepeat();
                        }
                    }
                });
            }

            @Override
            public void onAnimationEnd() {
                ALog.d(TAG, "mAssetName=" + mAssetName + " onAnimationEnd");
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onAnimationEnd();
                        }

                        if (mNext != null) {
                            mNext.play();
                        }
                    }
                });
            }
        });

        mView.playAnimation();
    }

    public static LottieChain animate(LottieView view, String lottie) {
        return animate(view, lottie, false, null);
    }

    public static LottieChain animate(LottieView view, String lottie, AnimChainListener listener) {
        return animate(view, lottie, false, listener);
    }

    public static LottieChain animate(LottieView view, String lottie, boolean loop) {
        return animate(view, lottie, loop, null);
    }

    public static LottieChain animate(LottieView view, String lottie, boolean loop, AnimChainListener listener) {
        return new LottieChain(null, view, lottie, loop, listener);
    }

    /**
     * Returns at once for a null context, a null array or zero length. Each asset is set on a
     * fresh view with caching on, and that view is then discarded.
     */
    public static void preload(Context ctx, String[] arrayLottie) {
        if (ctx == null || arrayLottie == null || arrayLottie.length <= 0) {
            return;
        }

        for (String lottie : arrayLottie) {
            ALog.i(TAG, "preload lottie: " + lottie);
            LottieView lv = new LottieView(ctx);
            lv.setAnimation(lottie, LottieView.CACHE_STRATEGY_STRONG);
        }
    }

}
