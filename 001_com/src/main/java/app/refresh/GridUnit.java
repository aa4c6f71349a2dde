/*
 * Holds horizontal-grid layout settings for a group of units and applies them to a list view when
 * the layout is applied. When bound, it hands itself to a ScrollListFragment. applyLayout starts a
 * chain that narrows the view step by step: BaseGridView, then HorizontalGridView, then
 * HorizontalScrollGridView, then ClippingHorizontalScrollGridView. Each stage gets its view
 * through castIfInstance, applies its own fields, and returns early on null. The setters only
 * store values, so a change shows up on the next applyLayout call.
 */
package app.refresh;

import static com.tencent.qqlivetv.utils.TvVideoUtils.castIfInstance;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import app.data.DataNode;
import app.search4.ScrollListFragment;

import java.util.List;

@SuppressWarnings("unused")
public class GridUnit extends ItemGroup2 {
    /**
     * 3 when advanced clipping is on and 0 when it is off, as mapped by setAdvancedClip.
     */
    private int advancedClipMode = 3;
    private final Rect clipPadding = new Rect();
    private boolean useFrameLock = true;
    /**
     * -1 leaves the view's own spacing in place; any value of 0 or more, including 0, is applied.
     */
    private int horizontalSpacing = -1;
    private int gravity = Gravity.START | Gravity.TOP;
    /**
     * Stored inverted: true here passes false to setAutoMeasureOnce.
     */
    private boolean skipAutoMeasure = false;
    private boolean keepFocusOnEdge = true;
    private boolean fadingEdge = false;
    private float windowOffsetPercent = 50f;
    private int windowOffset = 0;
    private float itemOffsetPercent = 50f;

    public GridUnit(DataNode owner, List<Unit2> items) {
        super(owner, items);
    }

    @Override
    public int getViewType() {
        return 9;
    }

    @Override
    public void accept(TvViewModel vm) {
        // The cast and update run only when DevAssertion.must accepts the type check, so a view
        // model of another type is not updated.
        if (DevAssertion.must(vm instanceof ScrollListFragment)) {
            ((ScrollListFragment) vm).updateViewData(this);
        }
    }

    private void applyClipping(@Nullable ClippingHorizontalScrollGridView view) {
        if (view == null) {
            return;
        }
        view.setAdvancedClip(advancedClipMode);
        view.setAdvancedClipPadding(clipPadding);
    }

    private void applyScrollGrid(@Nullable HorizontalScrollGridView view) {
        if (view == null) {
            return;
        }
        view.setUseFrameLock(useFrameLock);
        // With the default false, one-time auto measuring is turned on.
        view.setAutoMeasureOnce(!skipAutoMeasure);
        view.getLayoutManager().setAutoMeasureEnabled(true);
        ClippingHorizontalScrollGridView clipView = castIfInstance(view, ClippingHorizontalScrollGridView.class);
        applyClipping(clipView);
    }

    private void applyGrid(@Nullable BaseGridView view) {
        if (view == null) {
            return;
        }
        if (horizontalSpacing >= 0) {
            view.setHorizontalSpacing(horizontalSpacing);
        }
        view.setGravity(gravity);
        view.setWindowAlignmentOffsetPercent(windowOffsetPercent);
        view.setWindowAlignmentOffset(windowOffset);
        view.setItemAlignmentOffsetPercent(itemOffsetPercent);
        // The layout manager is cast without a check, so a BaseGridView with a manager of another
        // type would throw ClassCastException here.
        @SuppressWarnings("ConstantConditions")
        GridLayoutManager lm = (GridLayoutManager) view.getLayoutManager();
        lm.setKeepFocusOnEdge(keepFocusOnEdge);
        applyRowGrid(castIfInstance(view, HorizontalGridView.class));
    }

    private void applyRowGrid(@Nullable HorizontalGridView view) {
        if (view == null) {
            return;
        }
        // layoutHeight comes from the parent class; 0 or a negative value gives WRAP_CONTENT rows,
        // while 200 gives rows 200 high.
        if (layoutHeight > 0) {
            view.setRowHeight(layoutHeight);
        } else {
            view.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        applyScrollGrid(castIfInstance(view, HorizontalScrollGridView.class));
    }

    @Override
    public void applyLayout(View root, RecyclerView view) {
        // The base layout runs first. Fading edge is then set on any non-null RecyclerView, even
        // one that is not a BaseGridView.
        super.applyLayout(root, view);
        if (view != null) {
            view.setHorizontalFadingEdgeEnabled(fadingEdge);
        }
        applyGrid(castIfInstance(view, BaseGridView.class));
    }

    public void setClipPadding(int left, int top, int right, int bottom) {
        this.clipPadding.set(left, top, right, bottom);
    }

    public void setAdvancedClip(boolean advancedClip) {
        // Maps the boolean onto the mode later passed to setAdvancedClip: true gives 3 and false
        // gives 0.
        this.advancedClipMode = advancedClip ? 3 : 0;
    }

    public void setFadingEdge(boolean fadingEdge) {
        this.fadingEdge = fadingEdge;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setKeepFocusOnEdge(boolean keepFocusOnEdge) {
        this.keepFocusOnEdge = keepFocusOnEdge;
    }

    public void setSkipAutoMeasure(boolean skipAutoMeasure) {
        this.skipAutoMeasure = skipAutoMeasure;
    }

    public void setUseFrameLock(boolean useFrameLock) {
        this.useFrameLock = useFrameLock;
    }

    public void setWindowOffset(int windowOffset) {
        this.windowOffset = windowOffset;
    }

    public void setWindowOffsetPercent(float windowOffsetPercent) {
        this.windowOffsetPercent = windowOffsetPercent;
    }
}
