/*
 * Decides where the player sits on a detail page in mini mode by putting rules ahead of
 * ViewAnchor's view rect. The rules run in a fixed order. If the page cannot play, the rect is
 * zero. Next come a stable fake rect, then the cover-profile float margins, then the float window
 * (or a zero rect) when the page is not interactive, and only then the measured view rect. The
 * public setters store their flag and rerun updateAnchorRect, whose last branch measures through
 * ViewAnchor and so re-enters this class's setAnchorRect. setForceNeedSteady pins the steady flag
 * around fake-rect writes. Anchor type changes are reported as the layer's element id.
 */
package anchor;

import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor.AnchorType;

/**
 * Detail page anchor: in mini mode it chooses between a fake rect, the cover profile float, the
 * float window, a zero rect or the real view rect, depending on playability, interactivity and
 * float support.
 */
public class DetailAnchor extends ViewAnchor {

    private static final String TAG = "NewDetailAnchor";
    /**
     * Static, so every DetailAnchor writes the same Rect; it is filled and read within a single
     * setAnchorRect call.
     */
    private static final Rect requestedRect = new Rect();
    /**
     * Empty means no fake rect. A non-empty value stands in for the measured view rect until a
     * matching measurement or resetFakeRect empties it.
     */
    private final Rect fakeAnchorRect = new Rect();
    private boolean supportFloat = false;
    private boolean ableToPlay = false;
    /**
     * Tri-state override: null lets setNeedSteady pass the caller's value through, while TRUE or
     * FALSE replaces every value sent to the base.
     */
    @Nullable
    private Boolean forceSteady = null;
    /**
     * When true, a non-empty fake rect wins in mini mode over every rule except playability, and a
     * matching measurement does not empty it.
     */
    private boolean useStableFakeRect = false;

    public DetailAnchor(AbstractPlayerFragment fragment) {
        // The second argument is the needSteady flag of ViewAnchor's two-argument constructor.
        super(fragment, true);
        // The player starts in the page's view, as a mini screen (the layer takes the first
        // anchor's state as its own), as MultiViewAnchor does.
        super.setActive(true);
    }

    @Override
    protected void onRelease() {
        releaseResources();
    }

    /**
     * Both float types map to the float window name and every other type to the play window;
     * params are reset to null each time.
     */
    private void reportAnchorType(AnchorType anchorType) {
        String pageName = null;

        switch (anchorType) {
            case FLOAT:
            case COVER_PROFILE_FLOAT:
                pageName = "float_window";
                break;
            default:
                pageName = "play_window";
                break;
        }

        DatongReportHelper.setElementId(this.layer, pageName);
        DatongReportHelper.setElementParams(this.layer, null);
    }

    /**
     * Posted from setAnchorRect after a delay. It empties the fake rect and recomputes with steady
     * forced false, then drops the force so later calls pass through again.
     */
    private void resetFakeRect() {
        setForceNeedSteady(false);
        fakeAnchorRect.setEmpty();
        updateAnchorRect();
        setForceNeedSteady(null);
    }

    /**
     * Calls are meant to come in set/clear pairs, so a set while a force is still in place logs a
     * warning. The == check works because autoboxed false/true are the cached Boolean instances.
     * Example: setForceNeedSteady(false) stores FALSE and applies false; setForceNeedSteady(null)
     * then warns, stores null and applies false.
     */
    private void setForceNeedSteady(@Nullable Boolean forceSteady) {
        if (this.forceSteady != null) {
            TVCommonLog.w(TAG, "setForceNeedSteady: not clear yet");
        }
        if (this.forceSteady == forceSteady) {
            return;
        }
        this.forceSteady = forceSteady;
        setNeedSteady(forceSteady != null && forceSteady);
    }

    @Override
    public void setNeedSteady(boolean needSteady) {
        if (forceSteady == null) {
            super.setNeedSteady(needSteady);
        } else {
            super.setNeedSteady(forceSteady);
        }
    }

    @Override
    protected void updateAnchorRect() {
        if (!isMiniMode()) {
            super.updateAnchorRect();
            return;
        }
        if (!ableToPlay) {
            setNeedSteady(false);
            super.setAnchorRect(0, 0, 0, 0);
            return;
        }

        if (useStableFakeRect && !fakeAnchorRect.isEmpty()) {
            setNeedSteady(false);
            super.setAnchorRect(fakeAnchorRect.left, fakeAnchorRect.top, fakeAnchorRect.right, fakeAnchorRect.bottom);
            return;
        }

        //如果使用的是封面页窗口，super处理下即可
        if (this.type == AnchorType.COVER_PROFILE_FLOAT) {
            setNeedSteady(false);
            super.setAnchorRect(AnchorType.COVER_PROFILE_FLOAT.marginLeft, AnchorType.COVER_PROFILE_FLOAT.marginTop,
                    AnchorType.COVER_PROFILE_FLOAT.marginRight, AnchorType.COVER_PROFILE_FLOAT.marginBottom);
            return;
        }

        // interactive is driven by setInFirstPage: off the first page the player goes to the float
        // window if supported, otherwise a zero rect hides it.
        if (!interactive) {
            if (supportFloat) {
                changeAnchorType(AnchorType.FLOAT);
                setNeedSteady(false);
                super.setAnchorRect(AnchorType.FLOAT.marginLeft, AnchorType.FLOAT.marginTop,
                        AnchorType.FLOAT.marginRight, AnchorType.FLOAT.marginBottom);
            } else {
                setNeedSteady(false);
                super.setAnchorRect(0, 0, 0, 0);
            }
            return;
        }

        // Interactive and playable: the type returns to the in-page view before measuring.
        changeAnchorType(AnchorType.VIEW);
        super.updateAnchorRect();
    }

    /**
     * The rect is recomputed even when the value is unchanged; only the log is skipped.
     */
    public void setAbleToPlay(boolean ableToPlay) {
        if (this.ableToPlay != ableToPlay) {
            TVCommonLog.i(TAG, "setAbleToPlay: " + ableToPlay);
        }
        this.ableToPlay = ableToPlay;
        updateAnchorRect();
    }

    @Override
    public boolean setAnchorType(AnchorType anchorType) {
        if (this.type != anchorType) {
            TVCommonLog.i(TAG, "setAnchorType: " + anchorType);
        }
        boolean changed = changeAnchorType(anchorType);
        updateAnchorRect();
        return changed;
    }

    /**
     * Null, an equal rect or a non-interactive page are ignored. A first fake rect is taken only
     * while no view is set; once one exists, later ones replace it. Example: with a view set and
     * no fake rect, fullWindow is true and hasFakeRect false, so needUpdate is false and it
     * returns.
     */
    public void setFakeAnchorRect(Rect rect) {
        if (rect == null || rect.equals(fakeAnchorRect)) {
            return;
        }
        if (!interactive) {
            return;
        }
        boolean fullWindow = hasView();
        boolean hasFakeRect = !fakeAnchorRect.isEmpty();
        boolean needUpdate =  !fullWindow || hasFakeRect;
        if (!needUpdate) {
            return;
        }
        TVCommonLog.i(TAG, "setFakeAnchorRect: " + rect);

        //强行处理，不带steady
        setForceNeedSteady(false);
        fakeAnchorRect.set(rect);
        updateAnchorRect();
        setForceNeedSteady(null);
    }

    public void setInFirstPage(boolean firstPage) {
        // interactive stands for being on the first page here; the inherited setInteractive stores
        // it before the rect is recomputed.
        if (interactive != firstPage) {
            TVCommonLog.i(tag, "setInFirstPage: " + firstPage);
        }
        setInteractive(firstPage);
        updateAnchorRect();
    }

    public void setIsSupportFloat(boolean supportFloat) {
        if (this.supportFloat != supportFloat) {
            TVCommonLog.i(tag, "setIsSupportFloat: " + supportFloat);
        }
        this.supportFloat = supportFloat;
        updateAnchorRect();
    }

    /**
     * Turning this off with a fake rect pending lets the next setAnchorRect compare that rect with
     * the measured one and clear it on a match.
     */
    public void setUseStableFakeRect(boolean useStableFakeRect) {
        if (this.useStableFakeRect != useStableFakeRect) {
            TVCommonLog.i(TAG, "setUseStableFakeRect:  " + useStableFakeRect);
        }
        this.useStableFakeRect = useStableFakeRect;
        updateAnchorRect();
    }

    /**
     * Repeats the mini-mode decisions of updateAnchorRect, because the base class may push rects
     * here directly.
     */
    @Override
    public void setAnchorRect(final int left, final int top, final int right, final int bottom) {
        // Outside mini mode the requested rect passes straight through with steady off.
        if (!isMiniMode()) {
            setNeedSteady(false);
            super.setAnchorRect(left, top, right, bottom);
            return;
        }
        if (!ableToPlay) {
            setNeedSteady(false);
            super.setAnchorRect(0, 0, 0, 0);
            return;
        }

        if (useStableFakeRect && !fakeAnchorRect.isEmpty()) {
            setNeedSteady(false);
            super.setAnchorRect(fakeAnchorRect.left, fakeAnchorRect.top, fakeAnchorRect.right, fakeAnchorRect.bottom);
            return;
        }

        //如果使用的是封面页窗口，super处理下即可
        if (this.type == AnchorType.COVER_PROFILE_FLOAT) {
            setNeedSteady(false);
            super.setAnchorRect(AnchorType.COVER_PROFILE_FLOAT.marginLeft, AnchorType.COVER_PROFILE_FLOAT.marginTop,
                    AnchorType.COVER_PROFILE_FLOAT.marginRight, AnchorType.COVER_PROFILE_FLOAT.marginBottom);
            return;
        }

        if (!interactive) {
            if (supportFloat) {
                changeAnchorType(AnchorType.FLOAT);
                setNeedSteady(false);
                super.setAnchorRect(AnchorType.FLOAT.marginLeft, AnchorType.FLOAT.marginTop,
                        AnchorType.FLOAT.marginRight, AnchorType.FLOAT.marginBottom);
            } else {
                setNeedSteady(false);
                super.setAnchorRect(0, 0, 0, 0);
            }
            return;
        }

        changeAnchorType(AnchorType.VIEW);

        // A shared static scratch rect.
        requestedRect.set(left, top, right, bottom);

        // An empty request while visible keeps a pending fake rect on screen. With no fake rect,
        // the empty rect is applied only once the anchor is updatable (no view, or the view has
        // reached pre-draw). Before that, the previous rect stays.
        if (requestedRect.isEmpty()) {//设置空但需要填空时，使用填空
            if (!isVisible()) {
                setNeedSteady(false);
                super.setAnchorRect(requestedRect.left, requestedRect.top, requestedRect.right, requestedRect.bottom);
            } else {//需要填空
                if (!fakeAnchorRect.isEmpty()) {
                    //按之前设置，直接处理
                    setNeedSteady(false);
                    super.setAnchorRect(fakeAnchorRect.left, fakeAnchorRect.top, fakeAnchorRect.right, fakeAnchorRect.bottom);
                } else {
                    setNeedSteady(false);
                    if (isAnchorUpdatable()) {
                        super.setAnchorRect(requestedRect.left, requestedRect.top, requestedRect.right, requestedRect.bottom);
                    }
                }
            }
        } else {
            // A non-empty measurement that arrives before the view's first pre-draw is dropped.
            if (!isAnchorUpdatable()) {
                return;
            }
            if (!fakeAnchorRect.isEmpty()) {
                if (fakeAnchorRect.equals(requestedRect)) {//如果模拟锚点和真实锚点相等，则直接处理正常，并且清空假锚点
                    fakeAnchorRect.setEmpty();
                    setNeedSteady(true);
                    super.setAnchorRect(requestedRect.left, requestedRect.top, requestedRect.right, requestedRect.bottom);
                } else { //如果和模拟锚点不同，则直接处理假锚点，并在延迟时间后消除
                    setNeedSteady(false);
                    super.setAnchorRect(fakeAnchorRect.left, fakeAnchorRect.top, fakeAnchorRect.right, fakeAnchorRect.bottom);
                    // The fake rect stays until resetFakeRect runs on the main thread 100 ms
                    // later; each mismatching measurement in between posts another reset.
                    ThreadPoolUtils.postDelayRunnableOnMainThread(this::resetFakeRect, 100);
                }
            } else {
                setNeedSteady(true);
                super.setAnchorRect(requestedRect.left, requestedRect.top, requestedRect.right, requestedRect.bottom);
            }
        }
    }

    @Override
    public void setActive(boolean active) {
        // isMiniMode is read before the base switches, and the code treats active as mini mode.
        // Entering mini reports the current type and rebuilds the rect; leaving it reports the
        // full window id.
        boolean preMini = isMiniMode();
        super.setActive(active);

        final boolean needSync = preMini != active;
        if (needSync) {
            if (active) {
                reportAnchorType(type);
                updateAnchorRect();
            } else {
                DatongReportHelper.setElementId(this.layer, "full_window");
                DatongReportHelper.setElementParams(this.layer, null);
            }
        }
    }

    @Override
    public boolean changeAnchorType(AnchorType anchorType) {
        if (anchorType != this.type && anchorType != null) {
            reportAnchorType(anchorType);
        }
        return super.changeAnchorType(anchorType);
    }

}
