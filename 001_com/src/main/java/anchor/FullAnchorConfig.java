/*
 * Configuration for DetailAnchor that adds four optional Boolean flags to the base fields; null
 * means the anchor's current value is left alone. createAnchor reuses a matching anchor owned by
 * the fragment or builds a new DetailAnchor. applyToAnchor then copies every non-null field into
 * the anchor. equals, hashCode and clone cover all nine fields.
 */
package anchor;

import android.graphics.Rect;
import android.view.View;

import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;

import java.util.Arrays;

public class FullAnchorConfig extends AnchorConfig {


    private Boolean show;

    /**
     * 是否处于首屏
     */
    private Boolean dimmed;

    private Boolean keepAlive;

    private Boolean interactive;

    FullAnchorConfig(Class<? extends Anchor> cls) {
        super(cls);
    }

    /**
     * Null-safe comparison: two nulls count as equal, while one null and one non-null do not.
     */
    private boolean equalBoxed(Boolean aBoolean1,
                               Boolean aBoolean2) {
        if (aBoolean1 != null) {
            return aBoolean1.equals(aBoolean2);
        } else if (aBoolean2 != null) {
            return aBoolean2.equals(aBoolean1);
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = super.equals(o);
        if (!result) {
            return false;
        }
        // The cast is safe because super.equals has already required the same runtime class.
        final FullAnchorConfig that = (FullAnchorConfig) o;
        return equalBoxed(show, that.show)
                && equalBoxed(dimmed, that.dimmed)
                && equalBoxed(keepAlive, that.keepAlive)
                && equalBoxed(interactive, that.interactive);
    }

    @Override
    public Anchor createAnchor(AbstractPlayerFragment fragment, Anchor anchor) {
        // Uses isInstance, so unlike the base class a subclass of anchorClass is reused as well; a
        // null anchor fails isInstance.
        if (anchorClass.isInstance(anchor) && anchor.isOwnedBy(fragment)) {
            applyToAnchor(anchor);
            return anchor;
        }

        // Every other case builds a DetailAnchor, whatever anchorClass holds.
        DetailAnchor anchor2 = new DetailAnchor(fragment);
        if (show != null) {
            anchor2.setIsSupportFloat(show);
        }

        if (interactive != null) {
            anchor2.setUseStableFakeRect(interactive);
        }
        applyToAnchor(anchor2);
        return (anchor2);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                anchorClass, anchorView, anchorRect, anchorType, extraConfig, show, dimmed, keepAlive, interactive});
    }

    @Override
    protected void applyToAnchor(Anchor anchor) {
        // Callers must pass a DetailAnchor; any other anchor type throws ClassCastException here.
        final DetailAnchor detailAnchor = (DetailAnchor) anchor;
        if (anchorView != null) {
            detailAnchor.setView(anchorView);
        }
        if (interactive != null) {
            detailAnchor.setUseStableFakeRect(interactive);
        }
        if (anchorRect != null) {
            detailAnchor.setFakeAnchorRect(anchorRect);
        }
        if (anchorType != null && detailAnchor.getAnchorType() != anchorType) {
            detailAnchor.setAnchorType(anchorType);
        }
        if (show != null) {
            detailAnchor.setIsSupportFloat(show);
        }
        if (dimmed != null) {
            detailAnchor.setInFirstPage(dimmed);
        }
        if (keepAlive != null) {
            detailAnchor.setAbleToPlay(keepAlive);
        }
    }

    /**
     * Copies all nine fields by reference, so the View and Rect are shared with the original.
     */
    @Override
    public FullAnchorConfig clone() {
        FullAnchorConfig result = new FullAnchorConfig(this.anchorClass);
        result.anchorView = this.anchorView;
        result.anchorRect = this.anchorRect;
        result.anchorType = this.anchorType;
        result.extraConfig = this.extraConfig;
        result.show = this.show;
        result.dimmed = this.dimmed;
        result.keepAlive = this.keepAlive;
        result.interactive = this.interactive;
        return result;
    }

    public Boolean getKeepAlive() {
        return keepAlive;
    }

    public Boolean getDimmed() {
        return dimmed;
    }

    public FullAnchorConfig setKeepAlive(Boolean keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    /**
     * Takes a primitive, so dimmed and show can be set but never cleared back to null;
     * setKeepAlive and setInteractive accept null to clear their flags.
     */
    public FullAnchorConfig setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        return this;
    }

    public FullAnchorConfig setShow(boolean show) {
        this.show = show;
        return this;
    }

    public FullAnchorConfig setInteractive(Boolean interactive) {
        this.interactive = interactive;
        return this;
    }
}
