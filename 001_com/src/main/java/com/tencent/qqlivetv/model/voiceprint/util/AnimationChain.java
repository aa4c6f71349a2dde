/*
 * Runs a sequence of view animation resources on one view, one after another. The static animate
 * builds the head, each instance animate appends a node on the same view and returns it, and start
 * on any node plays from the head. Each node's end callback then plays the next node.
 */
package com.tencent.qqlivetv.model.voiceprint.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import util.LogUtil.Logger2;

public class AnimationChain extends AbstractAnimChain {
    private static final String TAG = "AnimationChain";

    private View mView;
    private int mAnimationResId;

    private AnimationChain(AnimationChain prev, View view, int animationResId, AnimChainListener listener) {
        super(prev, null, listener);

        mView = view;
        mAnimationResId = animationResId;
    }

    public AnimationChain animate(int animationResId) {
        return animate(animationResId, null);
    }

    public AnimationChain animate(int animationResId, AnimChainListener listener) {
        // Overwrites any earlier successor, so calling animate twice on the same node keeps only
        // the second branch.
        mNext = new AnimationChain(this, mView, animationResId, listener);
        return (AnimationChain) mNext;
    }

    @Override
    public void play() {
        // A zero resource id stops the chain here: neither this node's listener nor any later node
        // runs.
        if (mAnimationResId == 0) {
            Logger2.log(TAG, "mAnimationResId is 0");
            return;
        }

        Logger2.log(TAG, "play mAnimationResId=" + mAnimationResId);
        // Detaching the listener before clearing stops a running animation from firing its end callback into this chain.
        Animation running = mView.getAnimation();
        if (running != null) {
            running.setAnimationListener(null);
        }
        mView.clearAnimation();
        // Loaded fresh from the resource on each play, so a node can be played again.
        Animation animation = AnimationUtils.loadAnimation(mView.getContext(), mAnimationResId);
        mView.setAnimation(animation);
        animation.setAnimationListener(new AnimChainListener() {
            @Override
            public void onAnimationStart() {
                Logger2.log(TAG, "mAnimationResId=" + mAnimationResId + " onAnimationStart");
                // Posting moves the listener call out of the animation callback and onto the
                // view's message queue.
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
                Logger2.log(TAG, "mAnimationResId=" + mAnimationResId + " onAnimationRepeat");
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
                Logger2.log(TAG, "mAnimationResId=" + mAnimationResId + " onAnimationEnd");
                // The listener runs before the next node starts: for animate(v,
                // a).animate(b).start(), the end of a posts a runnable that calls a's listener and
                // then plays b.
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
        mView.startAnimation(animation);
    }

    public static AnimationChain animate(View view, int animationResId) {
        // Head nodes have no previous node, which is where start stops walking back.
        return new AnimationChain(null, view, animationResId, null);
    }

    public static AnimationChain animate(View view, int animationResId, AnimChainListener listener) {
        return new AnimationChain(null, view, animationResId, listener);
    }
}
