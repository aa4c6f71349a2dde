/*
 * Container drawable that draws its children in list order and reports whether any of them drew.
 * Here isRunning always returns false and start and stop do nothing. So the branch with save,
 * hooks and restore runs only in a subclass that overrides isRunning, which can use
 * onBeforeChildren and onAfterChildren around the children. layoutChildren gives every child the
 * same bounds, and a change in any child invalidates the group.
 */
package app.score;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import app.ui.component.LayoutToken;
import app.ui.text.BaseDrawableView;

import java.util.ArrayList;
import java.util.List;

/**
 * GroupNode: Delegate Node which has children
 */

public class GroupNode extends BaseDrawableView implements Animatable {
    /**
     * Created on the first addChild; addChild keeps it free of duplicates.
     */
    private List<BaseDrawableView> children;

    @Override
    protected boolean onDraw(Canvas canvas) {
        boolean drawn = false;
        if (children == null || children.isEmpty()) {
            return drawn;
        }
        if (isRunning()) {
            // Saving before onBeforeChildren lets the restore below undo whatever the hooks do to
            // the canvas.
            int clipCount = canvas.save();
            onBeforeChildren(canvas);
            for (BaseDrawableView child : children) {
                // drawIfVisible comes first in the condition, so no child is skipped once drawn is
                // true.
                if (child.drawIfVisible(canvas) || drawn) {
                    drawn = true;
                }
            }
            onAfterChildren(canvas);
            canvas.restoreToCount(clipCount);
        } else {
            for (BaseDrawableView child : children) {
                if (child.drawIfVisible(canvas) || drawn) {
                    drawn = true;
                }
            }
        }
        return drawn;
    }

    protected void onBeforeChildren(Canvas canvas) {

    }

    protected void onAfterChildren(Canvas canvas) {

    }

    @Override
    public void start() {

    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void stop() {

    }

    @Override
    protected void onRectChanged(Rect rect) {
        super.onRectChanged(rect);
    }

    @Override
    public void onChildChanged(LayoutToken child) {
        notifyInvalidate();
    }

    public void addChild(BaseDrawableView child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        // contains makes a second add a no-op; only a newly added child is given this group as its
        // parent, replacing any earlier parent.
        if (!children.contains(child)) {
            children.add(child);
            child.setParent(this);
        }
    }

    public void clearChildren() {
        if (children != null) {
            // Empties the list but does not clear each child's parent; removeChild likewise leaves
            // the parent set.
            children.clear();
        }
    }

    public void removeChild(BaseDrawableView child) {
        if (children == null || child == null) {
            return;
        }
        children.remove(child);
    }

    protected void layoutChildren(int left, int top, int right, int bottom) {
        if (children == null) {
            return;
        }
        for (BaseDrawableView child : children) {
            if (child != null) {
                // Every child gets the group's full bounds, not a share of them.
                child.setVisibleBounds(left, top, right, bottom);
            }
        }
    }
}
