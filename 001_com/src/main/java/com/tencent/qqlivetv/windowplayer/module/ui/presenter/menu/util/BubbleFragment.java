/*
 * Wraps a list fragment and shows a text bubble with an arrow that points at the focused item. The
 * wrapper's selection callback forwards events and calls updateBubble on each focus change.
 * updateBubble maps the focused item's bounds into the bubble's coordinates, asks the subclass for
 * the text and, if there is text, posts a pass that centers the text and arrow horizontally over
 * the item. createView must run first, because the bubble views are created there. When the text
 * is still empty, the position is remembered and retried on the next setItems.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.detail2.ListUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;

import java.util.List;

public abstract class BubbleFragment<Data> extends ListFragmentWrapper<Data, ViewGroup> {

    /**
     * The selection callback is fixed in the constructor, and on a focus change it runs the
     * inherited handling before updating the bubble.
     */
    private final ListFragment.CallbackWrapper<Data> selectionCallback = new ListFragment.CallbackWrapper<Data>() {
        @Override
        public void onItemFocusChange(Data item, int position, boolean hasFocus) {
            super.onItemFocusChange(item, position, hasFocus);
            updateBubble(item, position, hasFocus);
        }
    };

    private View bubbleView;
    private View arrowView;
    private TextView bubbleText;
    /**
     * Chooses how the hidden bubble behaves: INVISIBLE keeps its space for an empty list, GONE
     * removes it.
     */
    private boolean emptyState = false;
    /**
     * Position whose bubble text was empty when it gained focus, replayed by setItems; -1 means
     * none.
     */
    private int pendingPosition = -1;

    public BubbleFragment(ListFragment<Data, ?> fragment) {
        super(fragment);
        super.setCallback(selectionCallback);
    }

    @Override
    public void setCallback(ListFragment.Callback<Data> callback) {
        // Caller callbacks become the wrapper's delegate instead of replacing it, so the bubble
        // keeps following focus.
        selectionCallback.setDelegate(callback);
    }

    @Override
    public void setItems(List<Data> items) {
        super.setItems(items);
        emptyState = isEmptyList(items);
        // The replay happens only for a position inside the new list, and the position is cleared
        // afterwards even if the replay stored it again, so each stored position is tried at most
        // once.
        if (!ListUtils.isEmpty(items) && pendingPosition >= 0 && pendingPosition < items.size()) {
            updateBubble(items.get(pendingPosition), pendingPosition, true);
        }
        pendingPosition = -1;
    }

    /**
     * Shows the bubble over the item at the given position of the wrapped list, or hides it when
     * selected is false, views are missing, or no text is available.
     */
    public void updateBubble(Data data, int position, boolean selected) {
        // Any new call drops an older pending position.
        pendingPosition = -1;
        final View bubbleView = this.bubbleView;
        if (bubbleView == null) {
            return;
        }
        final ListFragment<Data, ?> wrappedFragment = this.wrappedFragment;
        final ViewGroup containerView = getView();
        boolean updated = false;
        if (selected && wrappedFragment != null && containerView != null) {
            final View selectedView = wrappedFragment.getViewAt(position);
            if (selectedView != null) {
                // The rect starts in the item's own coordinates, moves into the container's and
                // then into the bubble's, so centerX is the item's center measured from the
                // bubble's left edge; an item at container x 300 with width 200 and the bubble at
                // x 0 gives 400.
                Rect selectedRect = new Rect(0, 0, selectedView.getWidth(), selectedView.getHeight());
                containerView.offsetDescendantRectToMyCoords(selectedView, selectedRect);
                containerView.offsetRectIntoDescendantCoords(bubbleView, selectedRect);
                final int positionX = selectedRect.centerX();
                String text = getBubbleText(data);
                if (showBubble(positionX, text)) {
                    bubbleView.setVisibility(View.VISIBLE);
                    updated = true;
                    onBubbleShown(data);
                } else if (TextUtils.isEmpty(text)) {
                    pendingPosition = position;
                }
            }
        }
        if (!updated) {
            bubbleView.setVisibility(emptyState ? View.INVISIBLE : View.GONE);
        }
    }

    protected abstract String getBubbleText(Data data);

    protected abstract boolean isEmptyList(List<Data> items);

    protected abstract int getBubbleOffset(Context context);

    protected abstract void onBubbleShown(Data data);

    /**
     * Returns true only when the text is non-empty and the bubble, text and arrow views all exist.
     * Placement is posted to the text view's queue, so it runs later on the UI thread instead of
     * inside this call.
     */
    private boolean showBubble(int position, String text) {
        TVCommonLog.isDebug();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        final View bubbleView = this.bubbleView;
        if (bubbleView == null) {
            return false;
        }
        bubbleView.setSelected(true);
        bubbleView.setTranslationY(getBubbleOffset(bubbleView.getContext()));
        final TextView bubbleText = this.bubbleText;
        final View arrowView = this.arrowView;
        if (bubbleText == null || arrowView == null) {
            return false;
        }
        bubbleText.setText(text);
        bubbleText.post(() -> updatePosition(position));
        return true;
    }

    /**
     * The width is the measured text plus horizontal padding, clamped to 156..448 pixels. Text
     * measuring 500 with padding 24 gives 524, capped at 448 with marquee; 100 plus 24 gives 124,
     * raised to 156 with end ellipsis.
     */
    private int measureTextWidth(TextView bubbleText) {
        final float textWidth = bubbleText.getPaint().measureText(bubbleText.getText().toString());
        int textPadding = bubbleText.getPaddingLeft() + bubbleText.getPaddingRight();
        int width = (int) textWidth + textPadding;
        if (width > 448) {
            width = 448;
            bubbleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else if (width < 156) {
            width = 156;
            bubbleText.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            bubbleText.setEllipsize(TextUtils.TruncateAt.END);
        }
        return width;
    }

    private void updatePosition(int position) {
        positionText(position);
        positionArrow(position);
    }

    /**
     * The left margin is the target x minus left padding minus half the bubble width, clamped to
     * the range 0..(content width minus bubble width). For a content width of 960, a bubble width
     * of 200 and padding 20: position 100 gives -20, then 0; position 950 gives 830, then 760. If
     * the content is narrower than the bubble, the upper bound is negative and wins.
     */
    private void positionText(int position) {
        final View bubbleView = this.bubbleView;
        final TextView bubbleText = this.bubbleText;
        if (bubbleView == null || bubbleText == null) {
            return;
        }
        final int width = bubbleView.getWidth() - bubbleView.getPaddingRight() - bubbleView.getPaddingLeft();
        final int bubbleWidth = measureTextWidth(bubbleText);
        final int offset = Math.min(Math.max(position - bubbleView.getPaddingLeft() - bubbleWidth / 2, 0), width - bubbleWidth);
        ViewGroup.LayoutParams layoutParams = bubbleText.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        marginLayoutParams.width = bubbleWidth;
        marginLayoutParams.setMargins(offset, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        bubbleText.setLayoutParams(layoutParams);
    }

    /**
     * Uses the same clamping formula as positionText, with the arrow's current width in place of
     * the bubble text width.
     */
    private void positionArrow(int position) {
        final View bubbleView = this.bubbleView;
        final View arrowView = this.arrowView;
        if (arrowView == null) {
            return;
        }
        final int width = bubbleView.getWidth() - bubbleView.getPaddingRight() - bubbleView.getPaddingLeft();
        final int arrowWidth = arrowView.getWidth();
        final int offset = Math.min(Math.max(position - bubbleView.getPaddingLeft() - arrowWidth / 2, 0), width - arrowWidth);
        ViewGroup.LayoutParams layoutParams = arrowView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        marginLayoutParams.setMargins(offset, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
    }

    @Override
    protected ViewGroup createView(Context context) {
        // Children are not clipped, so the bubble, moved by translationY, can draw outside its
        // slot in the vertical layout.
        LinearLayout container = new CustomLinearLayout(context);
        container.setClipChildren(false);
        container.setClipToPadding(false);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final BaseFragment<?> wrappedFragment = this.wrappedFragment;
        // getOrCreateView builds the wrapped list's view only once, even if it is also requested
        // elsewhere.
        final View itemContainerView = wrappedFragment == null ? null : wrappedFragment.getOrCreateView(context);

        View bubbleView = this.bubbleView = LayoutInflater.from(context).inflate(ResourceIds2.bubbleLayout, container, false);

        this.arrowView = bubbleView.findViewById(R.id.bubbleArrow);
        this.bubbleText = bubbleView.findViewById(R.id.bubbleText);

        // The bubble is added before the list, so it sits above it in the vertical layout.
        container.addView(bubbleView);
        container.addView(itemContainerView);

        // emptyState is set by setItems, so an empty list delivered before createView starts the
        // bubble INVISIBLE.
        bubbleView.setVisibility(emptyState ? View.INVISIBLE : View.GONE);

        ColorDrawable bubbleBackground = new RadiusBackgroundDrawable();
        bubbleBackground.setColor(DrawableGetter.getColor(ResourceIds.bubbleBackgroundColor));
        // The background goes on the text view rather than the whole bubble, so it covers only the
        // width that positionText assigns.
        ViewCompat.setBackground(bubbleText, bubbleBackground);
        return container;
    }

    /**
     * Draws a pill whose end radius is half the height; for bounds 0..200 by 40 the radius is 20,
     * the rect spans 20..180, and circles sit at x 20 and 180.
     */
    private static final class BubbleBackgroundDrawable extends ColorDrawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            paint.setColor(getColor());
            Rect bounds = getBounds();
            float radius = bounds.height() / 2f;
            canvas.drawRect(bounds.left + radius, bounds.top, bounds.right - radius, bounds.bottom, paint);
            canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, paint);
            canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, paint);
        }
    }

    /**
     * Draws a rounded rectangle with a corner radius of 2 design pixels, using two rectangles
     * inset by the radius on each axis plus four corner circles to fill the corners.
     */
    private static final class RadiusBackgroundDrawable extends ColorDrawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            paint.setColor(getColor());
            Rect bounds = getBounds();
            float radius = AutoDesignUtils.designpx2px(2f);
            canvas.drawRect(bounds.left + radius, bounds.top, bounds.right - radius, bounds.bottom, paint);
            canvas.drawRect(bounds.left, bounds.top + radius, bounds.right, bounds.bottom - radius, paint);
            canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, paint);
            canvas.drawCircle(bounds.left + radius, bounds.bottom - radius, radius, paint);
            canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, paint);
            canvas.drawCircle(bounds.right - radius, bounds.bottom - radius, radius, paint);
        }
    }

    private static final class CustomLinearLayout extends TVCompatLinearLayout {
        public CustomLinearLayout(Context context) {
            super(context);
            setChildrenDrawingOrderEnabled(true);
        }

        @Override
        protected int getChildDrawingOrder(int childCount, int drawingPosition) {
            // Reverses the drawing order so the first child, the bubble, is drawn last and on top;
            // with 2 children, drawing position 0 maps to child 1 and position 1 maps to child 0.
            return childCount - 1 - drawingPosition;
        }
    }
}
