/*
 * Answers the numbered rendering flags that the bridge layer asks for by reading the matching clip
 * utility check on every call. The numbers do not follow the order of the checks, so each method's
 * comment gives its mapping.
 */
package app.bridge;

import com.lanvenex.video.util.ClipUtils;

import bridge.ClipRenderFlags;

public class ClipConfigAdapter implements ClipRenderFlags {
    // draw-path error
    @Override
    public boolean isFeatureThree() {
        return ClipUtils.isDrawPathError();
    }

    // draw-path colour error
    @Override
    public boolean isFeatureTwo() {
        return ClipUtils.isDrawPathColorError();
    }

    // rounding on
    @Override
    public boolean isFeatureFour() {
        return ClipUtils.isRoundOn();
    }

    // bitmap draw colour
    @Override
    public boolean isFeatureOne() {
        return ClipUtils.isBitmapDrawColor();
    }
}
