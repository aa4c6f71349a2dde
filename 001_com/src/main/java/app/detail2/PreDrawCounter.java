/*
 * Counts pre-draw passes of a view tree, up to five. drawCount starts at Integer.MIN_VALUE to mean
 * not started; startCountingFrames sets it to 0 and installs a listener, and getFrameCount reports
 * 0 until then.
 */
package app.detail2;

import android.view.View;
import android.view.ViewTreeObserver;

public class PreDrawCounter {
    public int drawCount = Integer.MIN_VALUE;
    public int getFrameCount() {
        return Math.max(drawCount, 0);
    }
    public void startCountingFrames(View view) {
        if (view == null) {
            return;
        }
        if (drawCount >= 0) {
            return;
        }
        drawCount = 0;
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                drawCount ++;
                // After the fifth pass the listener removes itself, so the count settles at 5;
                // returning true never blocks a draw.
                if (drawCount >= 5) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }
}
