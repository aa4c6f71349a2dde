/*
 * Draws the wrapped drawable enlarged by the padding on each side, then clips it to this
 * drawable's bounds so the padded margin of the content is cut off. The reported intrinsic size is
 * the content's size minus the padding.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 可自定义四周边距的content绘制，在Padding范围内绘制content至少绘制出原来的大小，超出部分为Padding，不进行绘制
 */
public class PaddedDrawable extends Drawable {
    private final Drawable content;
    private final Rect clipRect = new Rect();
    private int paddingLeft, paddingRight, paddingTop, paddingBottom;

    public PaddedDrawable(Drawable drawable, int left, int top, int right, int bottom) {
        content = drawable;
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Acts only on a real change; setBounds(copyBounds()) runs the override below to push the
        // current bounds to the content again.
        if (paddingLeft != left || paddingTop != top || paddingRight != right || paddingBottom != bottom) {
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
            setBounds(copyBounds());
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        final int save = canvas.save();
        // 先设置Drawable至原来的范围, 并进行上下左右边界剪裁
        clipRect.set(getBounds());
        canvas.clipRect(clipRect);
        // 盖住原来的范围绘制
        Rect bounds = clipRect;
        // bounds is the same object as clipRect, but the arguments are read before set runs.
        // Example: bounds (0,0,100,50) with padding 10 on every side give content bounds
        // (-10,-10,110,60), and only the original bounds show.
        clipRect.set(bounds.left - paddingLeft, bounds.top - paddingTop, bounds.right + paddingRight, bounds.bottom + paddingBottom);
        content.setBounds(clipRect);
        content.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicHeight() {
        // Example: content 70 px tall with top and bottom padding of 10 reports 50; padding larger
        // than the content gives a negative value.
        return content.getIntrinsicHeight() - paddingTop - paddingBottom;
    }

    @Override
    public int getIntrinsicWidth() {
        return content.getIntrinsicWidth() - paddingLeft - paddingRight;
    }

    @Override
    public int getOpacity() {
        return content.getOpacity();
    }

    @Override
    public void setAlpha(int i) {
        content.setAlpha(i);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The content gets the unpadded bounds here; draw widens them again before each draw.
        content.setBounds(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        content.setColorFilter(colorFilter);
    }

}
