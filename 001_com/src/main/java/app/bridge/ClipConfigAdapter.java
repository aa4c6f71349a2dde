package app.bridge;

import com.lanvenex.video.util.ClipUtils;

import app.kit.ClipRenderFlags;

/**
 * Exposes the ClipUtils render switches through the ClipRenderFlags interface; every flag is read
 * on each call, never cached.
 */
public class ClipConfigAdapter implements ClipRenderFlags {
    @Override
    public boolean isDrawPathError() {
        return ClipUtils.isDrawPathError();
    }

    @Override
    public boolean isDrawPathColorError() {
        return ClipUtils.isDrawPathColorError();
    }

    @Override
    public boolean isRoundOn() {
        return ClipUtils.isRoundOn();
    }

    @Override
    public boolean isBitmapDrawColor() {
        return ClipUtils.isBitmapDrawColor();
    }
}
