package com.bumptech.glide.load.engine;

/**
 * Lets app targets that keep showing a resource outside Glide's own target hold a reference on
 * it, so the engine does not recycle it meanwhile. Resources that are not engine resources are
 * left alone.
 */
public final class EngineResourceRefs {

    private EngineResourceRefs() {
    }

    public static void acquire(Resource<?> resource) {
        if (resource instanceof EngineResource) {
            ((EngineResource<?>) resource).acquire();
        }
    }

    public static void release(Resource<?> resource) {
        if (resource instanceof EngineResource) {
            ((EngineResource<?>) resource).release();
        }
    }
}
