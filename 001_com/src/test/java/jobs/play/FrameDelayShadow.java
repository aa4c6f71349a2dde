package jobs.play;

import android.animation.ValueAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowValueAnimator;

/**
 * Test harness mend: Robolectric 4.18.1 fails ValueAnimator.getFrameDelay() ("cannot convert
 * MethodHandle()Duration to ()long", its Choreographer shadow's getFrameDelay returns a Duration);
 * this shadow answers Android's default frame delay of 10 ms instead. Used by tests whose lists
 * scroll (ScrollStateListener asks it), through @Config(shadows = FrameDelayShadow.class).
 */
@Implements(ValueAnimator.class)
public class FrameDelayShadow extends ShadowValueAnimator {

    @Implementation
    protected static long getFrameDelay() {
        return 10;
    }
}
