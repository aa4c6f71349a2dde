/*
 * Pooled container that draws its children inside this node's rectangle. Drawing saves the canvas
 * and clips with the chosen region op, unless ClipUtils reports clip errors and forceClip is off.
 * It then draws each visible child and restores the canvas. With clipping disabled, the children
 * draw unclipped. Drawable state is passed on to every child, and reset hands the child list back
 * to the recycler.
 */
package app.score;

import android.graphics.Canvas;
import android.graphics.Region;

import com.lanvenex.video.util.ClipUtils;

import app.recycler.RecyclerHelper;
import app.ui.text.BaseDrawableView;

import java.util.ArrayList;
import java.util.List;

public class ClipNode extends BaseDrawableView {

    private List<BaseDrawableView> children;
    private Region.Op clipOp = Region.Op.INTERSECT;
    private boolean forceClip;
    private boolean clipEnabled = true;

    static {
        RecyclerHelper.registerWithRecycler(ClipNode.class,
                ClipNode::new,
                ClipNode::reset,
                BaseDrawableView::recycle);
    }

    protected ClipNode() {
    }

    public static ClipNode obtain() {
        return RecyclerHelper.acquire(ClipNode.class);
    }

    public static void release(ClipNode obj) {
        BaseDrawableView.release(obj);
    }

    @Override
    public boolean isStateful() {
        // Reports stateful if any child is, so state changes reach the children.
        if (super.isStateful()) {
            return true;
        }
        if (children == null) {
            return false;
        }
        for (BaseDrawableView child : children) {
            if (child.isStateful()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        // Returns the pooled list taken in addChild; the field is nulled next so this node never
        // touches a list the pool may hand out again.
        RecyclerHelper.release(children);
        children = null;
        clipOp = Region.Op.INTERSECT;
        forceClip = false;
        clipEnabled = true;
    }

    @Override
    protected boolean onDraw(Canvas canvas) {
        boolean drawn = false;
        if (!clipEnabled) {
            if (children == null) {
                return false;
            }
            for (BaseDrawableView child : children) {
                // drawIfVisible is evaluated before drawn, so every child draws even after an
                // earlier one reported drawing.
                if (child.drawIfVisible(canvas) || drawn) {
                    drawn = true;
                }
            }
            return drawn;
        }

        int clipCount = canvas.save();
        // When ClipUtils flags clip errors, the clip is skipped unless forceClip is set; the
        // children still draw between save and restore.
        if (!ClipUtils.isClipRectError() || forceClip) {
            canvas.clipRect(getRect(), clipOp);
        }

        if (children != null) {
            for (BaseDrawableView child : children) {
                if (child.drawIfVisible(canvas) || drawn) {
                    drawn = true;
                }
            }
        }

        canvas.restoreToCount(clipCount);

        return drawn;
    }

    @Override
    protected boolean onStateChanged(int[] state) {
        boolean res = super.onStateChanged(state);

        if (children == null) {
            return res;
        }

        for (BaseDrawableView child : children) {
            // Each child receives the state; the non-short-circuit | keeps res true once the node
            // or any child reports a change.
            boolean v = child.setDrawableState(state);
            res = res | v;
        }

        return res;
    }

    public void addChild(BaseDrawableView child) {
        if (children == null) {
            // The list comes from the pool and goes back to it in reset.
            children = RecyclerHelper.acquire(ArrayList.class);
        }
        // A child that already has a parent keeps it; duplicates are not checked, so the same
        // child added twice is drawn twice.
        if (!child.hasParent()) {
            child.setParent(this);
        }
        children.add(child);
        notifyInvalidate();
    }

    public void setClipOp(Region.Op clipOp) {
        this.clipOp = clipOp;
        notifyInvalidate();
    }

    public void setClipEnabled(boolean clipEnabled) {
        // Applies on the next draw; unlike setClipOp it does not call notifyInvalidate.
        this.clipEnabled = clipEnabled;
    }
}
