package effect;

import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;

/**
 * The frame image a poster draws around its card, with the duration and scale of its focus
 * change; pooled as ImageComponent is.
 */
public class FocusFrameView extends ImageComponent {

    static {
        RecyclerUtils.registerClass(FocusFrameView.class,
                FocusFrameView::new, FocusFrameView::reset, (com.tencent.qqlivetv.recycler.LruRecyclePool.Recycler<FocusFrameView>) view -> view.recycle());
    }

    private int duration;
    private float scale = 1.0f;

    public static FocusFrameView obtain() {
        return RecyclerUtils.acquire(FocusFrameView.class);
    }

    /**
     * The duration of the frame's focus change, in milliseconds.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The scale the frame's focus change starts from.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void reset() {
        super.reset();
        duration = 0;
        scale = 1.0f;
    }
}
