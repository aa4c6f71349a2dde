// Stand-in for libpag's PAGView: the view that plays a PAG animation; it draws nothing.
package org.libpag;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {

    /** Told of the animation's progress. */
    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);
    }

    private final List<PAGViewListener> listeners = new ArrayList<>();
    private PAGComposition composition;
    private int repeatCount;
    private boolean playing;

    public PAGView(Context context) {
        super(context);
    }

    public void addListener(PAGViewListener listener) {
        listeners.add(listener);
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public void setComposition(PAGComposition composition) {
        this.composition = composition;
    }

    public void play() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Length of the composition in microseconds; 0 without one. */
    public long duration() {
        return composition == null ? 0 : composition.duration();
    }
}
