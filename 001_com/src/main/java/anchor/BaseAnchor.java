package anchor;

import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor.AnchorType;

/**
 * The plain anchor of a player: the rect it is given is where the player shows. It remembers
 * whether it is placed as a mini screen (isMiniMode, isMiniScreen and isActive all answer it).
 */
public class BaseAnchor extends Anchor {
    /** Whether the player should stay put (not follow scrolling) while anchored here. */
    protected boolean needSteady;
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
     * Called when a view anchor lets go of its view (detached while not in mini mode); the anchor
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

    /**
     * Sets the mini-screen flag; the subclasses override this to follow the switch (their
     * preMini = isMiniMode() before super.setActive(active), synced when it differs from active).
     */
    public void setActive(boolean active) {
        this.miniScreen = active;
    }

    public boolean isActive() {
        return miniScreen;
    }

    /**
     * Returns the mini-screen flag, as MiniScreenAnchor does and as Anchor and OnePlayerLayer read
     * it (false maps to the FULL window type).
     */
    @Override
    public boolean isMiniMode() {
        return miniScreen;
    }

    /** PlayerLayer switches the screen through here; the subclasses' setActive follow it. */
    @Override
    protected void setMiniScreen(boolean isMiniScreen) {
        setActive(isMiniScreen);
    }

    public boolean isMiniScreen() {
        return miniScreen;
    }
}
