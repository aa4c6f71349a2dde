/*
 * Suspending helpers that move a view vertically by animating translationY and resume the caller
 * only once the motion is over. The slide functions build an ObjectAnimator and pass it to
 * startAndAwaitEnd, which turns the animator's end or cancel callbacks into a cancellable
 * coroutine. slideAdaptively may first suspend in awaitPreDraw until a pending layout yields a
 * fresh height. Cancelling the calling coroutine cancels the animator, and each finally block then
 * decides where the view is left.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.ktx

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.suspendCancellableCoroutine
import app.detail2.ViewTreeListenerHub

private val defaultDuration = 300.milliseconds

/**
 * Suspends until the next pre-draw pass of the observer obtained for this view. The listener
 * removes itself on its first call and returns true, so that frame still draws. Cancellation also
 * removes it, so the listener never outlives the coroutine.
 */
internal suspend fun View.awaitPreDraw() {
    suspendCancellableCoroutine { cont ->
        val observer = ViewTreeListenerHub.getForParent(this)
        val listener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                observer.removePreDrawListener(this)
                if (cont.isActive) {
                    cont.resume(Unit)
                }
                return true
            }
        }
        observer.addPreDrawListener(listener)
        cont.invokeOnCancellation {
            observer.removePreDrawListener(listener)
        }
    }
}

internal suspend fun View.slideAdaptively(
    orient: Int,
    duration: Duration,
    positionOrHide: Boolean,
) {
    this.visibility = View.VISIBLE
    var height = this.height
    var heightChanged = false
    if (this.isLayoutRequested) {
        // Wait for the pending layout so the measured height is current.
        val oldHeight = height
        this.awaitPreDraw()
        height = this.height
        heightChanged = height != oldHeight
    }

    // A view with no height yet has nothing to slide, so it is only made visible.
    if (height < 1) {
        return
    }

    val size = height.toFloat()
    val moveContentFrom = startTranslationY(orient, size)
    val moveContentTo = endTranslationY(orient, size)
    // When layout changed the height, the old translation no longer matches, so the view restarts
    // from the new start offset.
    if (heightChanged) {
        translationY = moveContentFrom
    }
    val curTransY = this.translationY
    val transDistance = abs(curTransY - moveContentTo)
    if (transDistance < 1) {
        return
    }

    val requestDuration = duration.inWholeMilliseconds
    if (requestDuration < 1) {
        this.translationY = moveContentTo
        return
    }

    // Duration scales with the share of the full height still to travel. For example, a 300 ms
    // request on a 200 px view with 50 px left to move gives 75 ms.
    val realDuration = if (size > 0) {
        (requestDuration * (transDistance / size)).toLong()
    } else {
        requestDuration
    }

    if (realDuration < 1) {
        this.translationY = moveContentTo
        return
    }

    val animator = ObjectAnimator.ofFloat(
        this,
        View.TRANSLATION_Y,
        curTransY,
        moveContentTo,
    )
    animator.duration = realDuration
    animator.interpolator = AccelerateDecelerateInterpolator()
    try {
        animator.startAndAwaitEnd()
    } finally {
        // On cancellation the view snaps to the target only when positionOrHide is set; otherwise
        // it stays wherever the animation stopped.
        if (positionOrHide) {
            this.translationY = moveContentTo
        }
    }
}

/**
 * Moves the view from distance below its resting place up to zero. A non-positive duration snaps
 * straight to zero, and the finally block leaves it at zero even if the animation is cancelled.
 */
internal suspend fun View.slideInFromBottom(distance: Float, duration: Duration) {
    if (distance < 1) {
        return
    }
    if (duration.inWholeMilliseconds <= 0) {
        this.translationY = 0f
        return
    }

    val animator = ObjectAnimator.ofFloat(
        this,
        View.TRANSLATION_Y,
        distance,
        0f,
    )
    animator.duration = duration.inWholeMilliseconds
    animator.interpolator = AccelerateDecelerateInterpolator()

    try {
        animator.startAndAwaitEnd()
    } finally {
        this.translationY = 0f
    }
}

/**
 * Mirror of slideInFromBottom: the view ends at distance whether the animation finishes, is
 * cancelled or is skipped by a non-positive duration.
 */
@Suppress("unused")
internal suspend fun View.slideOutToBottom(distance: Float, duration: Duration) {
    if (distance < 1) {
        return
    }
    if (duration.inWholeMilliseconds <= 0) {
        this.translationY = distance
        return
    }

    val animator = ObjectAnimator.ofFloat(
        this,
        View.TRANSLATION_Y,
        0f,
        distance,
    )
    animator.duration = duration.inWholeMilliseconds
    animator.interpolator = AccelerateDecelerateInterpolator()

    try {
        animator.startAndAwaitEnd()
    } finally {
        this.translationY = distance
    }
}

/**
 * Starts the animator and suspends until it ends or is cancelled. The listener is added before
 * start() so that a zero-length run still reports its end. The isActive checks keep the
 * continuation from resuming twice, since an Android Animator's cancel also calls onAnimationEnd.
 */
internal suspend fun Animator.startAndAwaitEnd() {
    suspendCancellableCoroutine { cont ->
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                removeListener(this)
                if (cont.isActive) {
                    cont.resume(Unit)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                removeListener(this)
                if (cont.isActive) {
                    cont.resume(Unit)
                }
            }
        }
        addListener(listener)
        cont.invokeOnCancellation {
            // Cancelling the coroutine stops the animator, so the callers' finally blocks run with
            // the view part-way through its motion.
            cancel()
            removeListener(listener)
        }
        start()
    }
}
