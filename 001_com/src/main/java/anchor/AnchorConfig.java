/*
 * Describes where a player anchor should sit and builds or updates the matching Anchor for a
 * fragment. The static factories preset the anchor class together with either a rect or a view.
 * createAnchor then reuses the caller's anchor or creates a new one, and pushes the stored fields
 * into it through applyToAnchor. Subclasses override both steps, and equals and hashCode let
 * callers tell whether a config has changed.
 */
package anchor;

import android.graphics.Rect;
import android.view.View;

import app.score.ClearNode;

import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;

import java.util.Arrays;

/**
 * 锚点配置
 */
public class AnchorConfig {
    /**
     * 定位的坐标的锚点
     */
    protected View anchorView;

    protected Rect anchorRect;

    protected Anchor.AnchorType anchorType;

    protected ClearNode extraConfig;

    /**
     * 要创建的锚点类型
     */
    protected Class<? extends Anchor> anchorClass;

    AnchorConfig(Class<? extends Anchor> anchorClass) {
        this.anchorClass = anchorClass;
    }

    /**
     * Returns a FullAnchorConfig for DetailAnchor with no view or rect set, so that subclass's
     * createAnchor decides what gets built.
     */
    public static FullAnchorConfig createDefault() {
        return new FullAnchorConfig(DetailAnchor.class);
    }

    public static FullAnchorConfig withRect(Rect rect) {
        final FullAnchorConfig anchorConfig = new FullAnchorConfig(DetailAnchor.class);
        anchorConfig.anchorRect = rect;
        return anchorConfig;
    }

    public static FullAnchorConfig withView(View view) {
        final FullAnchorConfig anchorConfig = new FullAnchorConfig(DetailAnchor.class);
        anchorConfig.anchorView = view;
        return anchorConfig;
    }

    /**
     * Unlike withRect, this builds a base config for FullScreenAnchor2, and applyToAnchor later
     * passes the rect to its setScreenRect.
     */
    public static AnchorConfig forRect(Rect rect) {
        final AnchorConfig anchorConfig = new AnchorConfig(FullScreenAnchor2.class);
        anchorConfig.anchorRect = rect;
        return anchorConfig;
    }

    /**
     * The copy is shallow: the clone shares the same View, Rect and extraConfig objects, so
     * mutating the Rect changes both configs.
     */
    @Override
    public AnchorConfig clone() {
        final AnchorConfig cloneObj = new AnchorConfig(anchorClass);
        cloneObj.anchorView = anchorView;
        cloneObj.anchorRect = anchorRect;
        cloneObj.anchorType = anchorType;
        cloneObj.extraConfig = extraConfig;
        return cloneObj;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Fields are compared by reference, so two configs holding distinct but equal Rect objects
        // are not equal; hashCode hashes by value, which still agrees whenever this returns true.
        AnchorConfig that = (AnchorConfig) o;
        return !(anchorClass != that.anchorClass
                || anchorView != that.anchorView
                || anchorRect != that.anchorRect
                || anchorType != that.anchorType
                || extraConfig != that.extraConfig);
    }

    public Anchor createAnchor(AbstractPlayerFragment fragment, Anchor anchor) {
        final Anchor applyAnchor;
        // The given anchor is reused only when its class is exactly anchorClass, so a subclass
        // fails, and when it belongs to this fragment.
        if (anchor == null || anchor.getClass() != anchorClass
                || !anchor.isOwnedBy(fragment)) {
            Anchor newAnchor = null;
            if (anchorClass == ViewAnchor.class) {
                newAnchor = new ViewAnchor(fragment);
            } else if (anchorClass == FullScreenAnchor2.class) {
                newAnchor = new FullScreenAnchor2(fragment);
            } else if (anchorClass == CanvasAnchor.class) {
                newAnchor = new CanvasAnchor(fragment);
            }
            // Any anchorClass other than the three listed leaves newAnchor null, so null is
            // returned; applyToAnchor ignores a null anchor.
            applyAnchor = newAnchor;
        } else {
            applyAnchor = anchor;
        }
        applyToAnchor(applyAnchor);
        return applyAnchor;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public AnchorConfig setAnchorRect(Rect anchorRect) {
        // A null rect is ignored, and an equal rect keeps the stored instance, so equals, which
        // compares references, still matches the earlier config.
        if (anchorRect != null && !anchorRect.equals(this.anchorRect)) {
            this.anchorRect = anchorRect;
        }
        return this;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{anchorClass, anchorView, anchorRect, anchorType,
                extraConfig});
    }

    public AnchorConfig setAnchorView(View newAnchor) {
        anchorView = newAnchor;
        return this;
    }

    /**
     * 把配置应用到锚点上
     */
    protected void applyToAnchor(Anchor anchor) {
        if (anchor == null) {
            return;
        }
        // CanvasAnchor must be checked before ViewAnchor because it extends ViewAnchor and its
        // setView throws UnsupportedOperationException; the view goes through setCanvas with
        // extraConfig instead.
        if (anchor instanceof CanvasAnchor) {
            final CanvasAnchor canvasAnchor = (CanvasAnchor) anchor;
            canvasAnchor.setCanvas(anchorView, extraConfig);
        } else if (anchor instanceof ViewAnchor) {
            final ViewAnchor viewAnchor = (ViewAnchor) anchor;
            viewAnchor.setView(anchorView);
        } else if (anchor instanceof FullScreenAnchor2) {
            final FullScreenAnchor2 fullScreenAnchor2 = (FullScreenAnchor2) anchor;
            fullScreenAnchor2.setScreenRect(anchorRect);
        }
    }
}
