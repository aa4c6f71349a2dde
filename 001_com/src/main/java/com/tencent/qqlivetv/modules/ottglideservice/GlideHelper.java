package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lanvenex.video.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Target bound to a view: its requests are kept as view tags under three tag ids (0 picks the
 * default id), and its size comes from the size resolver or from the view once it is laid out.
 */
public abstract class GlideHelper<T extends View, Z> extends TVCustomTarget<Z> {
    /**
     * Default id of the tag that holds the target's request.
     */
    public static final int requestTag = R.id.glideRequestTag;
    private static final int defaultRequestTagId = R.id.glideSetterTag;
    private static final int defaultBackgroundTagId = R.id.glideTargetTag;

    protected final T view;
    private int tagId;
    private int requestTagId;
    private int backgroundTagId;
    private ViewSizeResolver<T> sizeResolver;
    private boolean waitForLayout;
    private final List<SizeReadyCallback> sizeCallbacks = new ArrayList<>();
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public GlideHelper(T view) {
        if (view == null) {
            throw new NullPointerException("view == null");
        }
        this.view = view;
    }

    public T getView() {
        return view;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setLoadedTagId(int tagId) {
        this.requestTagId = tagId;
    }

    public void setFailedTagId(int tagId) {
        this.backgroundTagId = tagId;
    }

    public int getTagId() {
        return tagId != 0 ? tagId : requestTag;
    }

    public int getRequestTagId() {
        return requestTagId != 0 ? requestTagId : defaultRequestTagId;
    }

    public int getBackgroundTagId() {
        return backgroundTagId != 0 ? backgroundTagId : defaultBackgroundTagId;
    }

    public void setSizeResolver(ViewSizeResolver<T> resolver) {
        this.sizeResolver = resolver;
    }

    /**
     * Sizes are taken only after the view has been laid out, even if its layout params give one.
     */
    public GlideHelper<T, Z> waitForLayout() {
        waitForLayout = true;
        return this;
    }

    /**
     * True when the view holds a request, under the given tag ids (0 for the defaults), that has
     * not been cleared.
     */
    public static boolean hasValidRequest(View view, int tagId, int requestTagId) {
        Object tag = view.getTag(requestTagId != 0 ? requestTagId : defaultRequestTagId);
        if (!(tag instanceof Request)) {
            tag = view.getTag(tagId != 0 ? tagId : requestTag);
        }
        return tag instanceof Request && !((Request) tag).isCleared();
    }

    public void setRequestToTag(Request request) {
        view.setTag(getTagId(), request);
    }

    public Request getRequestFromTag() {
        Object tag = view.getTag(getTagId());
        if (tag == null) {
            return null;
        }
        if (tag instanceof Request) {
            return (Request) tag;
        }
        throw new IllegalArgumentException("You must not call setTag() on a view Glide is targeting");
    }

    @Override
    public void setRequest(Request request) {
        view.setTag(getRequestTagId(), request);
    }

    @Override
    public Request getRequest() {
        Object tag = view.getTag(getRequestTagId());
        return tag instanceof Request ? (Request) tag : null;
    }

    @Override
    public void setBackgroundRequest(Request request) {
        view.setTag(getBackgroundTagId(), request);
    }

    @Override
    public Request getBackgroundRequest() {
        Object tag = view.getTag(getBackgroundTagId());
        return tag instanceof Request ? (Request) tag : null;
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        clearSizeCallbacks();
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        int width = getTargetWidth();
        int height = getTargetHeight();
        if (isValidSize(width) && isValidSize(height)) {
            cb.onSizeReady(width, height);
            return;
        }
        if (!sizeCallbacks.contains(cb)) {
            sizeCallbacks.add(cb);
        }
        if (preDrawListener == null) {
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    checkSize();
                    return true;
                }
            };
            view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
        sizeCallbacks.remove(cb);
    }

    private void checkSize() {
        if (sizeCallbacks.isEmpty()) {
            return;
        }
        int width = getTargetWidth();
        int height = getTargetHeight();
        if (!isValidSize(width) || !isValidSize(height)) {
            return;
        }
        List<SizeReadyCallback> callbacks = new ArrayList<>(sizeCallbacks);
        for (SizeReadyCallback cb : callbacks) {
            cb.onSizeReady(width, height);
        }
        clearSizeCallbacks();
    }

    private void clearSizeCallbacks() {
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (preDrawListener != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(preDrawListener);
        }
        preDrawListener = null;
        sizeCallbacks.clear();
    }

    private static boolean isValidSize(int size) {
        return size > 0 || size == Target.SIZE_ORIGINAL;
    }

    private int getTargetWidth() {
        if (sizeResolver != null) {
            return sizeResolver.getViewWidth(view);
        }
        int padding = view.getPaddingLeft() + view.getPaddingRight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return getTargetDimen(view.getWidth(), params != null ? params.width : 0, padding);
    }

    private int getTargetHeight() {
        if (sizeResolver != null) {
            return sizeResolver.getViewHeight(view);
        }
        int padding = view.getPaddingTop() + view.getPaddingBottom();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return getTargetDimen(view.getHeight(), params != null ? params.height : 0, padding);
    }

    private int getTargetDimen(int viewSize, int paramSize, int padding) {
        boolean layoutDone = !view.isLayoutRequested();
        // Without waitForLayout an exact size from the layout params is used before layout.
        if (!waitForLayout && paramSize > 0 && paramSize - padding > 0) {
            return paramSize - padding;
        }
        if (layoutDone && viewSize - padding > 0) {
            return viewSize - padding;
        }
        // Wrap content with a finished layout loads the image at its own size.
        if (layoutDone && paramSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return Target.SIZE_ORIGINAL;
        }
        return 0;
    }
}
