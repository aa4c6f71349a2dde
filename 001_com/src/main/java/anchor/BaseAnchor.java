package anchor;

import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;

/**
 * The plain anchor of a player: the rect it is given is where the player shows. It is full
 * screen while active in full mode, and remembers whether it is placed as a mini screen.
 */
public class BaseAnchor extends Anchor {
    /** Whether the player should stay put (not follow scrolling) while anchored here. */
    protected final boolean needSteady;
    private boolean active;
    private boolean miniScreen;

    public BaseAnchor(AbstractPlayerFragment fragment) {
        this(fragment, false);
    }

    public BaseAnchor(AbstractPlayerFragment fragment, boolean needSteady) {
        super(fragment);
        this.needSteady = needSteady;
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
