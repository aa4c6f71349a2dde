package com.lanvenex.video.widget;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener with empty callbacks; subclasses override only the calls they need.
 */
public class AnimationListenerAdapter extends AnimatorListenerAdapter {
}
