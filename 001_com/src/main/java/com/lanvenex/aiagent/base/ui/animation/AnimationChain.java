/*
 * Plays a sequence of view animation resources on one View, one after another. Each link holds the
 * shared view and a resource id. animate(int) on a link creates the next link, stores it in the
 * inherited mNext and returns it, so chained calls build a singly linked sequence. play() loads
 * and starts the link's animation, forwards start, repeat and end to the inherited mListener, and
 * on end calls play() on mNext. Every link drives the same view, and play() clears whatever is on
 * it first.
 */
package com.lanvenex.aiagent.base.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lanvenex.aiagent.base.log.ALog;
import com.tencent.qqlivetv.model.voiceprint.util.AbstractAnimChain;
import com.tencent.qqlivetv.model.voiceprint.util.AnimChainListener;

/**
 * View动画的多重chain
 * Usage:
 *      AnimationChain.animate(view, R.anim.anim1)
 *          .animate(R.anim.anim1)
 *          .animate(R.anim.anim1)
 *          .play();
 */
public class AnimationChain extends AbstractAnimChain {
    private static final String TAG = "AnimationChain";

    private View mView;
    private int mAnimationResId;
    /**
     * prev and the listener go to the superclass constructor; the view and resource id are kept
     * here for play().
     */
    private AnimationChain(AnimationChain prev, View view, int animationResId, AnimChainListener animChainListener) {
        super(prev, null, animChainListener);
        this.mView = view;
        this.mAnimationResId = animationResId;
    }

    /**
     * 加入一个animation到链式中
     *
     * @param animResId 动画资源id
     * @return 新加入的chain
     */
    public AnimationChain animate(int animResId) {
        return animate(animResId, null);
    }

    /**
     * Calling this twice on the same link replaces the first successor, because mNext is simply
     * overwritten. The returned link carries this link's view.
     */
    public AnimationChain animate(int animResId, AnimChainListener listener) {
        mNext = new AnimationChain(this, mView, animResId, listener);
        return (AnimationChain) mNext;
    }

    @Override
    public void play() {
        // Android never assigns resource id 0, so this link starts nothing. Since only the end
        // callback below advances the chain, no later link plays either.
        if (mAnimationResId == 0) {
            ALog.i(TAG, "mAnimationResId is 0");
            return;
        }

        ALog.i(TAG, "play mAnimationResId=" + mAnimationResId);
        // Clears whatever animation the previous link left on the view before loading this one,
        // its listener detached first so that clearing does not fire its end into the chain.
        Animation running = mView.getAnimation();
        if (running != null) {
            running.setAnimationListener(null);
        }
        mView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(mView.getContext(), mAnimationResId);
        mView.setAnimation(animation);
        animation.setAnimationListener(new AnimChainListener() {

            @Override
            public void onAnimationStart() {
                ALog.i(TAG, "mAnimationResId=" + mAnimationResId + " onAnimationStart");
                // Each callback is posted to the view's message queue, so the listener runs after
                // the framework's animation callback has returned rather than inside it.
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
                ALog.i(TAG, "mAnimationResId=" + mAnimationResId + " onAnimationRepeat");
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
                ALog.i(TAG, "mAnimationResId=" + mAnimationResId + " onAnimationEnd");
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onAnimationEnd();
                        }

                        // The chain advances only from here. The user listener hears the end
                        // first, then the next link clears this animation and starts its own.
                        if (mNext != null) {
                            mNext.play();
                        }
                    }
                });
            }
        });

        mView.startAnimation(animation);
    }

    /**
     * 开始一个新的动画chain
     *
     * @param view 要操作的view
     * @param animResId 动画资源id
     * @return 新的chain
     */
    public static AnimationChain animate(View view, int animResId) {
        // Starts a new chain; the returned link has no predecessor and no listener and is the
        // head.
        return new AnimationChain(null, view, animResId, null);
    }

    public static AnimationChain animate(View view, int animResId, AnimChainListener listener) {
        return new AnimationChain(null, view, animResId, listener);
    }
}
