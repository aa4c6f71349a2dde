/*
 * Builds and starts show and hide animations: an alpha fade over a group of drawables, a combined
 * alpha-and-scale fade on an ImageComponent, and a scale up or down on a View. Each entry point
 * first stops the animator stored under its tag key. It then creates holders only for values that
 * still have to change and derives a duration; below 16 ms it writes the final values directly
 * instead of animating. Running animators are kept as tags, alpha ones on the ImageComponent and
 * scale ones on the View, so that later calls and the finish methods can find and stop them. Scale
 * holders between 1.0 and 1.1 are prebuilt and reused while caching is enabled.
 */
package com.lanvenex.video.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.MathUtils;

import java.util.ArrayList;

import animation.CompositeTarget;
import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.interpolator.CubicBezierInterpolator;
import app.animation.CanvasProperties;
import com.lanvenex.video.R;
import threadutil.BuilderThreadLocal;
import jq.ColorParser;

public class VisibilityAnimator {
    /**
     * Switches getCachedHolder between the four prebuilt scale holders and freshly built ones.
     */
    private static boolean cacheEnabled;
    private static float enlargedScale;
    private static PropertyValuesHolder scaleXEnter;
    private static PropertyValuesHolder scaleXExit;
    private static PropertyValuesHolder scaleYEnter;
    private static PropertyValuesHolder scaleYExit;
    private static final Interpolator showInterpolator = new CubicBezierInterpolator(0.16f, 0.16f, 0.0f, 1.0f);
    private static final Interpolator hideInterpolator = new CubicBezierInterpolator(0.16f, 0.16f, 0.0f, 1.0f);
    private static final Interpolator emphasizedInterpolator = new CubicBezierInterpolator(0.66d, 0.0d, 0.2d, 1.0d);
    /**
     * Tag keys under which the current scale or alpha animator is stored.
     */
    private static final int scaleAnimatorTagKey = R.id.scaleAnimatorTag;
    private static final int alphaAnimatorTagKey = R.id.alphaAnimatorTag;
    /**
     * Scratch list used by createHolders, cleared before and after each use.
     */
    private static final BuilderThreadLocal<ArrayList<PropertyValuesHolder>> propertyValuesHolderCache = new BuilderThreadLocal<>(ArrayList::new);
    /**
     * A zero-length array passed to toArray, so toArray allocates a result of exactly the list's
     * size.
     */
    private static final PropertyValuesHolder[] emptyHolders = new PropertyValuesHolder[0];
    private static float normalScale = 1.0f;

    static {
        // Static initializers run in textual order, so normalScale is already 1.0 when the holders
        // below are built.
        enlargedScale = 1.1f;
        cacheEnabled = true;
        scaleXEnter = PropertyValuesHolder.ofFloat(View.SCALE_X, normalScale, enlargedScale);
        scaleYEnter = PropertyValuesHolder.ofFloat(View.SCALE_Y, normalScale, enlargedScale);
        scaleXExit = PropertyValuesHolder.ofFloat(View.SCALE_X, enlargedScale, normalScale);
        scaleYExit = PropertyValuesHolder.ofFloat(View.SCALE_Y, enlargedScale, normalScale);
    }

    private static <TargetT> void addFloatAnimation(ArrayList<PropertyValuesHolder> holders, TargetT target, Property<TargetT, Float> property, boolean isEnter, float current, float start, float end) {
        PropertyValuesHolder holder;
        // Equal endpoints leave nothing to animate, so the property is pinned to start and no
        // holder is added.
        if (MathUtils.isFloatEquals(start, end)) {
            holder = null;
            property.set(target, Float.valueOf(start));
        } else if (isEnter && !MathUtils.isFloatEquals(current, end)) {
            holder = PropertyValuesHolder.ofFloat(property, current, end);
        } else if (!isEnter && !MathUtils.isFloatEquals(current, start)) {
            holder = PropertyValuesHolder.ofFloat(property, current, start);
        } else {
            holder = null;
        }
        if (holder != null) {
            holders.add(holder);
        }
    }

    private static <TargetT> void addIntAnimation(ArrayList<PropertyValuesHolder> holders, TargetT target, Property<TargetT, Integer> property, boolean isEnter, int current, int start, int end) {
        PropertyValuesHolder holder = null;
        // Makes the same choice as addFloatAnimation, except that whenever no holder results, the
        // property is written with start.
        if (start != end) {
            if (isEnter) {
                if (current != end) {
                    holder = PropertyValuesHolder.ofInt(property, current, end);
                }
            } else if (current != start) {
                holder = PropertyValuesHolder.ofInt(property, current, start);
            }
        }
        if (holder != null) {
            holders.add(holder);
        } else {
            property.set(target, Integer.valueOf(start));
        }
    }

    public static Interpolator getInterpolator(boolean isEnter) {
        return isEnter ? showInterpolator : hideInterpolator;
    }

    // Reuses the prebuilt holders for the common normal <-> enlarged transitions.
    private static PropertyValuesHolder getCachedHolder(Property propertyValuesHolder, float from, float to) {
        // The checks below compare floats exactly, so only values equal to 1.0f and 1.1f get the
        // cached holders; any other pair gets a new holder.
        if (!cacheEnabled) {
            return PropertyValuesHolder.ofFloat(propertyValuesHolder, from, to);
        }
        if (from == normalScale && to == enlargedScale) {
            if (propertyValuesHolder == View.SCALE_X) {
                return scaleXEnter;
            }
            if (propertyValuesHolder == View.SCALE_Y) {
                return scaleYEnter;
            }
        } else if (from == enlargedScale && to == normalScale) {
            if (propertyValuesHolder == View.SCALE_X) {
                return scaleXExit;
            }
            if (propertyValuesHolder == View.SCALE_Y) {
                return scaleYExit;
            }
        }
        return PropertyValuesHolder.ofFloat(propertyValuesHolder, from, to);
    }

    private static PropertyValuesHolder[] createHolders(ImageComponent canvas, boolean isEnter, int currentAlpha, int fromAlpha, int toAlpha, float currentScale, float fromScale, float toScale) {
        ArrayList<PropertyValuesHolder> holders = propertyValuesHolderCache.get();
        holders.clear();
        addIntAnimation(holders, canvas, CanvasProperties.alphaProperty, isEnter, currentAlpha, fromAlpha, toAlpha);
        addFloatAnimation(holders, canvas, CanvasProperties.scaleProperty, isEnter, currentScale, fromScale, toScale);
        PropertyValuesHolder[] result = null;
        // Returns null rather than an empty array when neither alpha nor scale has to move, and
        // callers take that as the signal to skip animating.
        if (!holders.isEmpty()) {
            result = (PropertyValuesHolder[]) holders.toArray(emptyHolders);
            holders.clear();
        }
        return result;
    }

    private static int computeAlphaDuration(boolean isEnter, int currentAlpha, int fromAlpha, int baseDuration) {
        if (isEnter) {
            // The duration scales with the distance left. With baseDuration 300 and fromAlpha 0,
            // entering from 0 gives 300, entering from 128 gives 127*300/255 = 149 after integer
            // division, and exiting from 255 gives 300. Callers here pass fromAlpha 0, which keeps
            // the divisor at 255.
            return ((255 - currentAlpha) * baseDuration) / (255 - fromAlpha);
        }
        return ((currentAlpha - fromAlpha) * baseDuration) / (255 - fromAlpha);
    }

    public static int computeScaleDuration(boolean isEnter, float current, float target, int baseDuration) {
        if (isEnter) {
            // The full range takes a fixed 150 ms, shrunk by the fraction still left. With target
            // 1.1, entering from 1.0 gives 150, entering from 1.05 gives about 75, and exiting
            // from 1.1 gives 150.
            return (int) ((target - current) / (target - 1.0f) * 150);
        }
        return (int) ((current - 1.0f) / (target - 1.0f) * 150);
    }

    private static <TargetT> PropertyValuesHolder createIntHolder(TargetT target, Property<TargetT, Integer> property, boolean isEnter, int current, int start, int end) {
        PropertyValuesHolder holder;
        if (start != end) {
            if (isEnter) {
                if (current != end) {
                    holder = PropertyValuesHolder.ofInt(property, current, end);
                } else {
                    holder = null;
                }
            } else if (current != start) {
                holder = PropertyValuesHolder.ofInt(property, current, start);
            } else {
                holder = null;
            }
        } else {
            holder = null;
        }
        // Unlike addIntAnimation, the no-holder case writes the destination: end on enter and
        // start on exit.
        if (holder == null) {
            property.set(target, Integer.valueOf(isEnter ? end : start));
            return null;
        }
        return holder;
    }

    public static void animateHideOrShow(View view, ImageComponent canvas, boolean isEnter, int baseDuration, AnimatorListenerAdapter animatorListenerAdapter, BaseDrawableView... animatables) {
        // Accepts any non-empty array except one holding a single null; every other input falls
        // through to the debug check at the end.
        if (animatables != null && animatables.length != 0 && (animatables.length != 1 || animatables[0] != null)) {
            cancelAnimator(canvas, alphaAnimatorTagKey);
            // Groups all the drawables behind one target, so a single alpha property drives them
            // together.
            CompositeTarget target = new CompositeTarget();
            target.addTargets(animatables);
            // The fade always starts at the opposite extreme rather than at the drawables' present
            // alpha, so with fromAlpha 0 computeAlphaDuration returns baseDuration in both
            // directions.
            int currentAlpha = isEnter ? 0 : 255;
            PropertyValuesHolder holder = createIntHolder(target, CanvasProperties.alphaProperty, isEnter, currentAlpha, 0, 255);
            if (holder == null) {
                if (animatorListenerAdapter != null) {
                    // The caller's listener is called with a null Animator here, so it must accept
                    // null.
                    animatorListenerAdapter.onAnimationEnd(null);
                    return;
                }
                return;
            }
            int duration = computeAlphaDuration(isEnter, currentAlpha, 0, baseDuration);
            // Too short to be visible: jump straight to the final alpha.
            if (duration < 16) {
                CanvasProperties.alphaProperty.setValue(target, Integer.valueOf(isEnter ? 255 : 0));
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationEnd(null);
                    return;
                }
                return;
            }
            ObjectAnimator animator = new ObjectAnimator();
            animator.setTarget(target);
            animator.setValues(holder);
            animator.setDuration(duration);
            // The drawing cache that is switched on just before the start is switched off again on
            // cancel or end.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator2) {
                }

                @Override
                public void onAnimationCancel(Animator animator2) {
                    view.setDrawingCacheEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animator2) {
                    view.setDrawingCacheEnabled(false);
                }
            });
            if (animatorListenerAdapter != null) {
                animator.addListener(animatorListenerAdapter);
            }
            CountdownTimer.track(animator);
            view.setDrawingCacheEnabled(true);
            startAnimator(view, animator);
            // Stored on the canvas so that the next call or finishAlphaAnimator can stop this
            // animator.
            setAnimatorTag(canvas, animator, alphaAnimatorTagKey);
            return;
        }
        if (TVCommonLog.isDebug()) {
            // Outside debug builds, invalid animatables are ignored: nothing animates and no
            // listener is called.
            throw new RuntimeException("hideOrShowAnimation canvas can not be null -- jdoe " + animatables);
        }
    }

    private static void cancelAnimator(ImageComponent canvas, int tagKey) {
        Object tag = canvas.getTag(tagKey);
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
            // With the tag cleared, later cancel or finish calls find nothing for this canvas.
            canvas.setTag(tagKey, null);
        }
    }

    private static Animator findAnimator(View view, int animatorTagKey) {
        Animator ret = null;
        // Only the two known keys are looked up; any other key returns null.
        if (animatorTagKey == scaleAnimatorTagKey) {
            Object scaleTag = ColorParser.getTag(view, scaleAnimatorTagKey);
            if (scaleTag instanceof ObjectAnimator) {
                ret = (ObjectAnimator) scaleTag;
            }
        } else if (animatorTagKey == alphaAnimatorTagKey) {
            Object alphaTag = ColorParser.getTag(view, alphaAnimatorTagKey);
            if (alphaTag instanceof ObjectAnimator) {
                ret = (ObjectAnimator) alphaTag;
            }
        }
        return ret;
    }

    public static void finishAlphaAnimator(ImageComponent canvas) {
        Object tag = canvas.getTag(alphaAnimatorTagKey);
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).end();
            setAnimatorTag(canvas, null, alphaAnimatorTagKey);
        }
    }

    public static void finishScaleAnimator(View view) {
        Animator animator = getScaleAnimator(view);
        if (animator != null) {
            // end fires the listener added in animateScaleFull, which clears the tag as well;
            // clearing it here also covers animators stored without that listener.
            animator.end();
            setScaleAnimator(view, null);
        }
    }

    private static Animator getScaleAnimator(View view) {
        return findAnimator(view, scaleAnimatorTagKey);
    }

    public static void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    private static void setAnimatorTag(ImageComponent canvas, ObjectAnimator animatorRef, int animatorTagKey) {
        canvas.setTag(animatorTagKey, animatorRef);
    }

    public static void setScaleAnimator(View view, ObjectAnimator animator) {
        ColorParser.setTag(view, scaleAnimatorTagKey, animator);
    }

    private static boolean applyScaleAnimation(View view, ObjectAnimator animator, boolean isEnter, float current, float target, int baseDuration) {
        // Returns true only when the animator has been configured and should be started. A false
        // result means the scale was written directly or needed no change. A target of 1.0 means
        // no enlargement, so the view is set to 1.0 at once.
        if (MathUtils.isFloatEquals(target, 1.0f)) {
            view.setScaleX(target);
            view.setScaleY(target);
            return false;
        } else if (isEnter) {
            // On enter the view is already at the target, and on exit it is already back at 1.0,
            // so nothing changes.
            if (MathUtils.isFloatEquals(current, target)) {
                return false;
            }
        } else if (MathUtils.isFloatEquals(current, 1.0f)) {
            return false;
        }
        int duration = computeScaleDuration(isEnter, current, target, baseDuration);
        if (isEnter) {
            if (duration < 16) {
                view.setScaleX(target);
                view.setScaleY(target);
                return false;
            }
            // Entering from 1.0 to 1.1 gives 150 ms and reuses scaleXEnter and scaleYEnter. Exit
            // always returns to 1.0, so leaving from 1.1 reuses scaleXExit and scaleYExit.
            animator.setValues(getCachedHolder(View.SCALE_X, current, target), getCachedHolder(View.SCALE_Y, current, target));
        } else if (duration < 16) {
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            return false;
        } else {
            animator.setValues(getCachedHolder(View.SCALE_X, current, 1.0f), getCachedHolder(View.SCALE_Y, current, 1.0f));
        }
        animator.setDuration(duration);
        animator.setInterpolator(getInterpolator(isEnter));
        return true;
    }

    private static void startAnimator(View view, ObjectAnimator animator) {
        // A HiveView that has a component hands the animator to that component instead of starting
        // it here.
        if (view instanceof HiveView) {
            HiveView cardView = (HiveView) view;
            BaseComponent component = cardView.getComponent();
            if (component != null) {
                component.addAnimator(animator);
                return;
            }
        }
        animator.start();
    }

    public static void animateAlpha(View view, ImageComponent canvas, boolean isEnter, int baseDuration, float enlargeScale) {
        cancelAnimator(canvas, alphaAnimatorTagKey);
        float targetScale = 1.0f;
        // On enter, alpha goes from 0 to 255 while scale settles from enlargeScale to 1.0. On
        // exit, alpha goes from 255 to 0 while scale grows from 1.0 to enlargeScale. With
        // enlargeScale 1.0 the scale is pinned and only alpha animates.
        float currentScale = isEnter ? enlargeScale : 1.0f;
        int currentAlpha = isEnter ? 0 : 255;
        PropertyValuesHolder[] holders = createHolders(canvas, isEnter, currentAlpha, 0, 255, currentScale, enlargeScale, targetScale);
        if (holders == null) {
            return;
        }
        int duration = computeAlphaDuration(isEnter, currentAlpha, 0, baseDuration);
        // The direct write matches the animated end state: full alpha at scale 1.0 on enter, and
        // zero alpha at enlargeScale on exit.
        if (duration < 16) {
            canvas.setAlpha(isEnter ? 255 : 0);
            canvas.setScaleX(isEnter ? 1.0f : enlargeScale);
            ImageComponent canvas2 = canvas;
            canvas2.setScaleY(isEnter ? targetScale : enlargeScale);
            return;
        }
        ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(canvas);
        animator.setValues(holders);
        // A null interpolator makes the animator interpolate linearly, so hiding fades at a
        // constant rate.
        animator.setInterpolator(isEnter ? emphasizedInterpolator : null);
        animator.setDuration(duration);
        CountdownTimer.track(animator);
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheEnabled(false);
        startAnimator(view, animator);
        setAnimatorTag(canvas, animator, alphaAnimatorTagKey);
    }

    public static void animateScale(View view, boolean isEnter, float enlargeScale, int baseDuration) {
        animateScaleFull(view, isEnter, enlargeScale, baseDuration, false);
    }

    public static void animateScaleFull(View view, boolean isEnter, float enlargeScale, int baseDuration, boolean currentIsTargetScale) {
        // Cancelling a started animator also fires its onAnimationEnd listener, which clears the
        // tag. The explicit clear below also drops a stored animator that never started.
        Animator animator = getScaleAnimator(view);
        if (animator != null && (animator.isRunning() || animator.isStarted())) {
            animator.cancel();
        }
        setScaleAnimator(view, null);
        final ObjectAnimator scaleAnimator = new ObjectAnimator();
        // With currentIsTargetScale, the start scale is read from the view, so an interrupted
        // animation continues from where it stopped. Otherwise enter assumes 1.0 and exit assumes
        // enlargeScale.
        if (!applyScaleAnimation(view, scaleAnimator, isEnter, currentIsTargetScale ? view.getScaleX() : isEnter ? 1.0f : enlargeScale, enlargeScale, baseDuration)) {
            // No animator is stored when the scale was written directly or was already in place.
            return;
        }
        scaleAnimator.setTarget(view);
        setScaleAnimator(view, scaleAnimator);
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the tag through the animator's own target, on end or cancel, leaves no
                // finished animator tagged on the view.
                View target = (View) scaleAnimator.getTarget();
                if (target != null) {
                    VisibilityAnimator.setScaleAnimator(target, null);
                }
            }
        });
        CountdownTimer.trackScale(scaleAnimator);
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheEnabled(false);
        // Started directly, whereas alpha animators go through startAnimator.
        scaleAnimator.start();
    }
}
