package com.tencent.qqlivetv.tvglide.target;

import com.bumptech.glide.util.Util;

/**
 * A base {@link com.bumptech.glide.request.target.BaseTarget} with a fixed size and an optional background request.
 *
 * @param <T> The type of resource that will be delivered.
 */
public abstract class CustomTarget<T> extends com.bumptech.glide.request.target.BaseTarget<T> {
    /**
     * Fixed at construction, so getSize can answer at once and removeCallback has nothing to undo.
     */
    private final int width;
    private final int height;

    private com.bumptech.glide.request.Request mRequest;
    /**
     * Optional second request whose lifecycle follows this target's onStart and onStop.
     */
    private com.bumptech.glide.request.Request mBackground;

    /**
     * Constructor for {@link CustomTarget} that uses SIZE_ORIGINAL for the width and height.
     */
    public CustomTarget() {
        this(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    /**
     * Constructor for {@link CustomTarget} that takes a width and height in px as bounds to load
     * the resource into.
     *
     * @param width  The width in pixels of the desired resource.
     * @param height The height in pixels of the desired resource.
     */
    public CustomTarget(int width, int height) {
        // Fails fast so an invalid size never reaches the request; each side must be positive or
        // SIZE_ORIGINAL.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL," +
                    " but given width: " + width + " and height: " + height);
        }
        this.width = width;
        this.height = height;
    }

    public void setBackgroundRequest(com.bumptech.glide.request.Request request) {
        mBackground = request;
    }

    public com.bumptech.glide.request.Request getBackgroundRequest() {
        return mBackground;
    }

    /**
     * Immediately calls the given callback with the primitive sizes passed into the constructor.
     */
    @Override
    public void getSize(com.bumptech.glide.request.target.SizeReadyCallback cb) {
        cb.onSizeReady(width, height);
    }

    @Override
    public void removeCallback(com.bumptech.glide.request.target.SizeReadyCallback cb) {
        // Do nothing, we never retain a reference to the callback.
    }

    @Override
    public void setRequest(com.bumptech.glide.request.Request request) {
        mRequest = request;
    }

    @Override
    public com.bumptech.glide.request.Request getRequest() {
        return mRequest;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void onStart(){
        com.bumptech.glide.request.Request backgroundRequest = getBackgroundRequest();
        // Only a background request of that lifecycle type is forwarded; any other type, or null,
        // is ignored.
        if (backgroundRequest instanceof com.bumptech.glide.manager.LifecycleListener) {
            ((com.bumptech.glide.manager.LifecycleListener)backgroundRequest).onStart();
        }
    }

    @Override
    public void onStop(){
        com.bumptech.glide.request.Request backgroundRequest = getBackgroundRequest();
        if (backgroundRequest instanceof com.bumptech.glide.manager.LifecycleListener) {
            ((com.bumptech.glide.manager.LifecycleListener)backgroundRequest).onStop();
        }
    }
}
