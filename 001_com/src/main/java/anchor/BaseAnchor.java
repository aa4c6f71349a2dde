package anchor;

import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor.AnchorType;

/**
 * The plain anchor of a player: the rect it is given is where the player shows. It is full
 * screen while active in full mode, and remembers whether it is placed as a mini screen.
 */
public class BaseAnchor extends Anchor {
    /** Whether the player should stay put (not follow scrolling) while anchored here. */
    protected boolean needSteady;
    private boolean active;
    private boolean miniScreen;

    public BaseAnchor(AbstractPlayerFragment fragment) {
        this(fragment, false);
    }

    public BaseAnchor(AbstractPlayerFragment fragment, boolean needSteady) {
        super(fragment);
        this.needSteady = needSteady;
    }

    public void setNeedSteady(boolean needSteady) {
        this.needSteady = needSteady;
    }

    /**
     * Sets the anchor type without going through an overridden setAnchorType; true when it
     * changed.
     */
    public boolean changeAnchorType(AnchorType anchorType) {
        return super.setAnchorType(anchorType);
    }

    /**
     * Called when a view anchor lets go of its view (detached while not in full mode); the anchor
     * frees what it holds for that view in releaseResources.
     */
    protected void onRelease() {
    }

    /**
     * Frees what the anchor holds for its view; the plain anchor holds nothing.
     */
    protected void releaseResources() {
    }

    /**
     * Forgets the focused view recorded for returning from full screen; the plain anchor records
     * none.
     */
    public void clearFocusRecord() {
    }

    /** Activating the anchor makes it the one the player shows at. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isFullMode() {
        return false;
    }

    @Override
    protected void setMiniScreen(boolean isMiniScreen) {
        this.miniScreen = isMiniScreen;
    }

    public boolean isMiniScreen() {
        return miniScreen;
    }
}
