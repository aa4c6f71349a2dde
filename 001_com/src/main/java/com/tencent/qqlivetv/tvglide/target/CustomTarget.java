package com.tencent.qqlivetv.tvglide.target;

import com.bumptech.glide.g.k;

/**
 * A base {@link com.bumptech.glide.request.target.a} with a fixed size and an optional background request.
 *
 * @param <T> The type of resource that will be delivered.
 */
public abstract class CustomTarget<T> extends com.bumptech.glide.request.target.a<T> {
    /**
     * Fixed at construction, so getSize can answer at once and removeCallback has nothing to undo.
     */
    private final int width;
    private final int height;

    private com.bumptech.glide.request.c mRequest;
    /**
     * Optional second request whose lifecycle follows this target's onStart and onStop.
     */
    private com.bumptech.glide.request.c mBackground;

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
        if (!k.a(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL," +
                    " but given width: " + width + " and height: " + height);
        }
        this.width = width;
        this.height = height;
    }

    public void setBackgroundRequest(com.bumptech.glide.request.c request) {
        mBackground = request;
    }

    public com.bumptech.glide.request.c getBackgroundRequest() {
        return mBackground;
    }

    /**
     * Immediately calls the given callback with the primitive sizes passed into the constructor.
     */
    @Override
    public void getSize(com.bumptech.glide.request.target.i cb) {
        cb.a(width, height);
    }

    @Override
    public void removeCallback(com.bumptech.glide.request.target.i cb) {
        // Do nothing, we never retain a reference to the callback.
    }

    @Override
    public void setRequest(com.bumptech.glide.request.c request) {
        mRequest = request;
    }

    @Override
    public com.bumptech.glide.request.c getRequest() {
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
        com.bumptech.glide.request.c backgroundRequest = getBackgroundRequest();
        // Only a background request of that lifecycle type is forwarded; any other type, or null,
        // is ignored.
        if (backgroundRequest instanceof com.bumptech.glide.c.i) {
            ((com.bumptech.glide.c.i)backgroundRequest).onStart();
        }
    }

    @Override
    public void onStop(){
        com.bumptech.glide.request.c backgroundRequest = getBackgroundRequest();
        if (backgroundRequest instanceof com.bumptech.glide.c.i) {
            ((com.bumptech.glide.c.i)backgroundRequest).onStop();
        }
    }
}
