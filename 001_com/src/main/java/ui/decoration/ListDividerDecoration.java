/*
 * Draws solid divider bars between RecyclerView items and reserves room for them. getItemOffsets
 * adds spacing before every item except adapter position 0, and onDraw paints a rectangle in that
 * gap, horizontally or vertically depending on the orientation.
 */
package ui.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Divider thickness in pixels; getItemOffsets truncates it to an int, so 1.5 reserves 1 pixel.
     */
    private float spacing = 1;

    private Paint paint = new Paint();
    /**
     * The start and end paddings inset the bar along its length from the parent's padded edges.
     */
    private float paddingStart = 0;
    private float paddingEnd = 0;
    // 0 = horizontal, 1 = vertical
    private int orientation = 1;
    /**
     * Shifts the drawn bar back by this many pixels without changing the reserved space.
     */
    private int offset = 0;

    public ListDividerDecoration() {
        final int color = Color.GRAY;
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    public ListDividerDecoration(int orientation) {
        this();
        setOrientation(orientation);
    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == 0 || isSkippedPosition(position)) continue;

            // The bar spans the spacing just above the child. For example, top 100, spacing 2 and
            // offset 0 give y from 98 to 100.
            float ly = child.getTop() - spacing - offset;
            float lx = parent.getPaddingLeft() + paddingStart;
            float rx = parent.getWidth() - parent.getPaddingRight() - paddingEnd;
            float ry = child.getTop() - offset;

            canvas.drawRect(lx, ly, rx, ry, paint);

            // Stops after drawing this divider once the subclass marks the position as the final
            // one.
            if (isFinalDivider(position)) break;
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == 0) continue;

            // Same as the vertical case but placed left of each child, and isSkippedPosition and
            // isFinalDivider are not consulted.
            float lx = child.getLeft() - spacing - offset;
            float ly = parent.getPaddingTop() + paddingStart;
            float rx = child.getLeft() - offset;
            float ry = parent.getHeight() - parent.getPaddingBottom() - paddingEnd;

            canvas.drawRect(lx, ly, rx, ry, paint);
        }
    }

    /**
     * Subclass hooks, read only by the vertical drawing; both return false by default.
     */
    protected boolean isFinalDivider(int position) {
        return false;
    }

    protected boolean isSkippedPosition(int position) {
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        if (pos != 0) {
            if (orientation == 1)
                outRect.top = (int) spacing;
            else
                outRect.left = (int) spacing;
        }
    }

    public void setDividerColor(int color) {
        paint.setColor(color);
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setStartPadding(float padding) {
        paddingStart = padding;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOrientation(int orientation) {
        // Accepts only 0 and 1; any other value throws and leaves the current orientation
        // unchanged.
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (orientation == 1) {
            drawVerticalDividers(c, parent);
        } else {
            drawHorizontalDividers(c, parent);
        }
    }

    public void setEndPadding(float padding) {
        this.paddingEnd = padding;
    }

}
