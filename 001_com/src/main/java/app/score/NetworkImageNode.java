/*
 * Pooled image node that shows a default, error or loaded image for a URL fetched through
 * NetworkImageHelper. The helper reports through imageCallback, which swaps the drawable and moves
 * state among normal, error and image. Each state change re-runs setVisibleBounds. That call picks
 * the padding rect for normal, the error rect (or else the padding rect) for error, and the full
 * bounds for image. It also hands the helper the URL sized from the bounds through designpx2px.
 * Every draw requests the image, and reset clears the URL, drawables and pooled rects.
 */
package app.score;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.NetworkImageHelper;
import com.tencent.qqlivetv.recycler.size.FixSizeGetter;

import app.shapes.CornerBitmapDrawable;
import app.recycler.RecyclerHelper;
import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;

public final class NetworkImageNode extends ImageComponent {
    /**
     * Receives the old and new state constants below, called after the node has re-applied its
     * bounds.
     */
    public static interface StateListener {
        void onStateChanged(int oldState, int newState);
    }

    // default image shown
    private static final int STATE_NORMAL = 1;
    // error image shown
    private static final int STATE_ERROR = 2;
    // loaded bitmap shown
    private static final int STATE_IMAGE = 3;

    private int state = STATE_NORMAL;
    public Drawable defaultDrawable = null;
    private Rect normalRect = null;
    public Drawable errorDrawable = null;
    private Rect errorRect = null;
    /**
     * Last bounds given by layout; pooled for the node's whole life, emptied by reset and released
     * only in recycle.
     */
    private final Rect boundsRect = RecyclerHelper.acquire(Rect.class);
    public boolean rounded = false;
    public Bitmap bitmap = null;
    private String imageUrl = null;
    private StateListener listener;
    public final NetworkImageHelper.Callback imageCallback = new NetworkImageHelper.Callback() {
        @Override
        public void showDefaultImage() {
            setDrawable(defaultDrawable);
            setState(STATE_NORMAL);
        }

        @Override
        public boolean showErrorImage() {
            // Falls back to the default drawable when no error drawable is set.
            setDrawable(errorDrawable == null?defaultDrawable:errorDrawable);
            setState(STATE_ERROR);
            return true;
        }

        @Override
        public boolean showNormalImage(Bitmap bitmap) {
            if (rounded) {
                // Rounded mode wraps the bitmap in CornerBitmapDrawable; otherwise a plain
                // BitmapDrawable built with the node's resources.
                setDrawable(new CornerBitmapDrawable(bitmap, null, 0.0f));
            } else {
                setDrawable(new BitmapDrawable(getResources(), bitmap));
            }
            // Keeping the bitmap lets setRounded rebuild the drawable later; setState keeps it
            // only for the image state.
            NetworkImageNode.this.bitmap = bitmap;
            setState(STATE_IMAGE);
            return true;
        }
    };

    static {
        RecyclerHelper.registerClass(NetworkImageNode.class,
                NetworkImageNode::new,
                NetworkImageNode::reset,
                BaseDrawableView::recycle,
                new FixSizeGetter<>(220));
    }

    private final NetworkImageHelper imageHelper;

    protected NetworkImageNode() {
        imageHelper = new NetworkImageHelper();
        imageHelper.setCallback(imageCallback);
    }

    public static NetworkImageNode obtain() {
        return RecyclerHelper.acquire(NetworkImageNode.class);
    }

    public static void release(NetworkImageNode node) {
        BaseDrawableView.release(node);
    }

    @Override
    public void reset() {
        super.reset();
        clearState();
    }

    public void resetImage() {
        imageHelper.clear();
        // showDefaultImage puts the default drawable back and returns the state to normal.
        imageCallback.showDefaultImage();
    }

    public void clearState() {
        imageHelper.clearUrl();
        state = STATE_NORMAL;
        defaultDrawable = null;
        errorDrawable = null;
        bitmap = null;
        imageUrl = null;
        rounded = false;
        boundsRect.setEmpty();
        // The pooled rects are released before their fields are nulled, so they can be reused.
        RecyclerHelper.release(errorRect);
        RecyclerHelper.release(normalRect);
        errorRect = null;
        normalRect = null;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Requests the image on every draw, after setVisibleBounds or setImageUrl has handed the
        // helper the URL and size.
        loadImage();
        super.drawContent(canvas);
    }

    public void loadImage() {
        imageHelper.request(null);
    }

    public void setRounded(boolean rounded) {
        if (this.rounded != rounded) {
            this.rounded = rounded;
            // The drawable is rebuilt only while a bitmap is shown; otherwise the new flag applies
            // on the next showNormalImage.
            if (state == STATE_IMAGE && bitmap != null) {
                imageCallback.showNormalImage(bitmap);
                notifyInvalidate();
            }
        }
    }

    /**
     * The four values become the whole rect used in normal state, replacing the laid-out bounds
     * rather than being subtracted from them.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        if (normalRect == null) {
            normalRect = RecyclerHelper.acquire(Rect.class);
        }

        normalRect.set(left, top, right, bottom);
        if (state == STATE_NORMAL) {
            // State is already normal here, so the setState call inside is a no-op and the new
            // rect takes effect only on the next setVisibleBounds.
            imageCallback.showDefaultImage();
        }
    }

    @Override
    public void setVisibleBounds(int left, int top, int right, int bottom) {
        boundsRect.set(left, top, right, bottom);
        Rect rect = boundsRect;
        // The default case falls through to normal. Example: error state, no error rect, padding
        // (10,10,90,90), bounds (0,0,100,100); the drawable is laid into (10,10,90,90).
        switch (state) {
            default:
            case STATE_NORMAL:
                if (normalRect != null) {
                    rect = normalRect;
                }
                break;
            case STATE_ERROR:
                if (errorRect != null) {
                    rect = errorRect;
                } else if (normalRect != null) {
                    rect = normalRect;
                }
                break;
            case STATE_IMAGE:
                break;
        }
        super.setVisibleBounds(rect.left, rect.top, rect.right, rect.bottom);
        // The requested size always comes from the full bounds, never from the padding or error
        // rect.
        imageHelper.setImageUrl(
                imageUrl,
                AutoDesignUtils.designpx2px(boundsRect.width()),
                AutoDesignUtils.designpx2px(boundsRect.height())
        );
    }

    public void setDefaultDrawable(Drawable defaultDrawable) {
        if (this.defaultDrawable != defaultDrawable) {
            this.defaultDrawable = defaultDrawable;
            if (state == NetworkImageNode.STATE_NORMAL) {
                setDrawable(defaultDrawable);
            }
        }
    }

    public void setDisableSizeMultiplier(boolean disableSizeMultiplier) {
        imageHelper.setDisableSizeMultiplier(disableSizeMultiplier);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // Before the first layout boundsRect is empty, so width and height are 0 here; the next
        // setVisibleBounds sends the URL again with the real size.
        imageHelper.setImageUrl(imageUrl,
                AutoDesignUtils.designpx2px(boundsRect.width()),
                AutoDesignUtils.designpx2px(boundsRect.height())
        );
    }

    public void layout(int left, int top, int right, int bottom) {
        setVisibleBounds(left, top, right, bottom);
    }

    /**
     * A change invalidates, re-applies the bounds because each state picks a different rect, tells
     * the listener, then drops the bitmap for any state other than image.
     */
    public void setState(int state) {
        if (this.state != state) {
            int oldState = this.state;
            this.state = state;
            notifyInvalidate();
            setVisibleBounds(boundsRect.left, boundsRect.top, boundsRect.right, boundsRect.bottom);
            if (listener != null) {
                listener.onStateChanged(oldState, state);
            }
            if (this.state != STATE_IMAGE) {
                this.bitmap = null;
            }
        }
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void recycle() {
        super.recycle();
        // boundsRect is final and survives resets, so it is returned to the pool only here.
        RecyclerHelper.release(boundsRect);
    }
}
