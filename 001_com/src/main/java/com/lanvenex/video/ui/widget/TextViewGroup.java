/*
 * Shows one single-line TextView per string in rows that wrap to the width, and steers key focus
 * among them. setData stores the strings and grows the view array. onMeasure creates missing views
 * through the TextViewFactory, sets their text and measures them, stopping at the first that lacks
 * a view or passes the bottom or the line limit; it keeps that count in visibleCount and removes
 * the views past it. onLayout places those views with the same wrapping rules, and focusSearch
 * uses the array and lastFocusIndex to block or redirect focus in the directions from
 * setKeyDirectionInterventions.
 */
package com.lanvenex.video.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextViewGroup extends ViewGroup {

    /**
     * Grows to the largest data size seen and never shrinks; slots past visibleCount may hold
     * views no longer in the group.
     */
    private TextView[] textViews;
    private TextViewFactory textViewFactory;
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Negative means no limit, 0 shows nothing, and n shows at most n rows.
     */
    private int maxLines = -1;
    private final ArrayList<String> texts = new ArrayList<>();

    public TextViewGroup(Context context) {
        super(context);
    }

    public TextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSpacing(int spacing) {
        setHorizontalVerticalSpacing(spacing, spacing);
    }

    public void setHorizontalVerticalSpacing(int horizontal, int vertical) {
        if (horizontalSpacing == horizontal && verticalSpacing == vertical) {
            return;
        }
        horizontalSpacing = horizontal;
        verticalSpacing = vertical;
        requestLayout();
    }

    public void setMaxLines(int maxLines) {
        // Moving between negative values is ignored, as both mean no limit; for example, -1 to -5
        // does nothing, while -1 to 2 relays out.
        if (maxLines != this.maxLines
                && (this.maxLines >= 0 || maxLines >= 0)) {
            this.maxLines = maxLines;
            requestLayout();
        }
    }

    public void setTextViewFactory(TextViewFactory textViewFactory) {
        // The old views are removed and their slots emptied, so the next measure builds every view
        // with the new factory.
        this.textViewFactory = textViewFactory;
        removeAllTextViews();
        requestLayout();
    }

    public void setData(List<String> strings) {
        // Null and empty lists both clear the texts; existing views are reused and get their new
        // text in the next measure.
        texts.clear();
        if (strings != null && !strings.isEmpty()) {
            texts.addAll(strings);
        }
        ensureViewCapacity(texts.size());
        requestLayout();
    }

    /**
     * Count of views that fit in the last measure; layout and focus search use only that many.
     */
    private int visibleCount;
    /**
     * -1 until set; the index of the item focusSearch last moved to.
     */
    private int lastFocusIndex = -1;
    /**
     * Set when a child takes focus and cleared by every focusSearch, so it holds only for the
     * first search after focus enters.
     */
    private boolean childFocusRequested = false;
    private final List<Integer> keyDirectionInterventions = new ArrayList<>(4);

    private void ensureViewCapacity(int requireCount) {
        int size = textViews == null ? 0 : textViews.length;
        if (requireCount <= size) {
            // no need to increase capacity
            return;
        }
        // For example, 3 slots and 5 texts give an array of 5, with slots 3 and 4 empty until
        // measured.
        TextView[] newTextViews = new TextView[requireCount];
        if (size > 0) {
            System.arraycopy(textViews, 0, newTextViews, 0, size);
        }
        textViews = newTextViews;
    }

    private void removeAllTextViews() {
        removeAllViews();
        if (textViews == null) {
            return;
        }
        // Only the slots are emptied; the array keeps its length.
        Arrays.fill(textViews, null);
    }

    /**
     * @param directions {@link View#FOCUS_LEFT}
     *                   {@link View#FOCUS_UP}
     *                   {@link View#FOCUS_RIGHT}
     *                   {@link View#FOCUS_DOWN}
     */
    public void setKeyDirectionInterventions(List<Integer> directions) {

        // Directions add to those given before and are never removed.
        if (directions != null && !directions.isEmpty()) {
            keyDirectionInterventions.addAll(directions);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (textViews == null || visibleCount <= 0) {
            return super.focusSearch(focused, direction);
        }

        TextView focusedTextView = null;
        int focusedIndex = -1;
        if (focused != null) {
            // Only the first visibleCount views count; any other focused view leaves focusedIndex
            // at -1.
            for (int i = 0; i < visibleCount; ++i) {
                if (focused == textViews[i]) {
                    focusedTextView = (TextView) focused;
                    focusedIndex = i;
                    break;
                }
            }

        }

        View next = null;
        switch (direction) {
            case FOCUS_LEFT:
                if (keyDirectionInterventions.contains(FOCUS_LEFT)) {
                    // Index 0 moving left is blocked, so focus never leaves the group to the left
                    // from the first item.
                    if (focusedIndex > 0 && focusedTextView != null) {
                        TextView nextTextView = textViews[focusedIndex - 1];
                        // Left moves only within a row: if the previous item lies on the row
                        // above, null is returned and focus does not move.
                        if (nextTextView != null && nextTextView.getTop() == focusedTextView.getTop()) {
                            lastFocusIndex = focusedIndex - 1;
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
                break;
            case FOCUS_RIGHT:
                if (keyDirectionInterventions.contains(FOCUS_RIGHT)) {
                    if (lastFocusIndex > 0 && lastFocusIndex < visibleCount && focusedIndex == 0 && childFocusRequested) {
                        // 从外面进入tv group时，且上次焦点不是第一个，则选上次的焦点
                        next = textViews[lastFocusIndex];
                    } else {
                        // Unlike left, right also moves on to the first item of the next row.
                        // Example: items 0 to 3 visible, focus on 1 with lastFocusIndex 1: it
                        // becomes 2 and item 2 is returned; on the last visible item null is
                        // returned.
                        if (focusedIndex < visibleCount - 1 && textViews[focusedIndex + 1] != null && focusedTextView != null) {
                            if (lastFocusIndex == -1 && focusedIndex == 0) {
                                // 第一次聚焦
                                lastFocusIndex = 0;
                            } else if (lastFocusIndex != 0 || !childFocusRequested) {
                                lastFocusIndex = focusedIndex + 1;
                            }
                            // else: 从外面又进入第一个，则重新聚焦第一个
                            next = textViews[lastFocusIndex];
                        } else {
                            return null;
                        }
                    }
                }
                break;
            case FOCUS_UP:
                if (keyDirectionInterventions.contains(FOCUS_UP)) {
                    // Items on the top row sit at the top padding, so up is blocked there.
                    if (focusedTextView != null && focusedTextView.getTop() == this.getPaddingTop()) {
                        return null;
                    }
                }
                break;
            case FOCUS_DOWN:
                if (keyDirectionInterventions.contains(FOCUS_DOWN)) {
                    // Blocks moving down when the item is on the row of the last visible item.
                    if (focusedTextView != null && focusedTextView.getTop() == textViews[visibleCount - 1].getTop()) {
                        return null;
                    }
                }
                break;
        }

        // Unhandled directions, and handled ones with no target, use the normal search.
        if (next == null) {
            next = super.focusSearch(focused, direction);
        }
        // 更新聚焦的index
        for (int i = 0; i < visibleCount; ++i) {
            if (next == textViews[i]) {
                lastFocusIndex = i;
                break;
            }
        }
        // Cleared so the restore in the right branch applies only to the first search after focus
        // enters.
        childFocusRequested = false;
        return next;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (visibleCount <= 0) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int rightCorner = getWidth() - paddingRight;
        int bottomCorner = getHeight() - paddingBottom;
        int left = paddingLeft;
        int top = paddingTop;
        int bottom = paddingTop;
        // Uses the same wrapping as onMeasure, so views land where they were measured. Example:
        // width 300, no padding, horizontal spacing 10, children 120 wide: the first two start at
        // 0 and 130, and the third would end at 380, so it wraps to x 0 on the next row.
        for (int i = 0; i < visibleCount; ++i) {
            TextView child = textViews[i];
            int height = child.getMeasuredHeight();
            int bot = top + height;
            if (bot > bottomCorner) {
                return;
            }
            int width = child.getMeasuredWidth();
            int right = left + width;
            if (left > paddingLeft && right > rightCorner) {
                // bottom is the lowest edge seen so far, so a new row starts below its tallest
                // view plus the vertical spacing.
                if (bottom > top) {
                    top = bottom + verticalSpacing;
                }
                bot = top + height;
                if (bot > bottomCorner) {
                    return;
                }
                left = paddingLeft;
                right = left + width;
                // A zero-width view adds no spacing after it.
                if (width > 0) {
                    left = right + horizontalSpacing;
                }
                child.layout(paddingLeft, top, right, bot);
            } else {
                child.layout(left, top, right, bot);
                if (right > left) {
                    left = right + horizontalSpacing;
                }
            }
            if (bot > bottom) {
                bottom = bot;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthMs = widthMeasureSpec;
        int rightBound = 0;
        // For UNSPECIFIED the parent spec passes to children unchanged and rows have no right
        // limit; otherwise each child gets at most the inner width.
        if (specWidthMode == MeasureSpec.UNSPECIFIED) {
            rightBound = Integer.MAX_VALUE - paddingRight;
        } else {
            childWidthMs = MeasureSpec.makeMeasureSpec(specWidth
                    - paddingLeft - paddingRight, MeasureSpec.AT_MOST);
            rightBound = (specWidth - paddingRight);
        }

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int childHeightMs = heightMeasureSpec;
        int bottomBound = 0;
        if (specHeightMode == MeasureSpec.UNSPECIFIED) {
            bottomBound = Integer.MAX_VALUE - paddingRight;
        } else {
            childHeightMs = MeasureSpec.makeMeasureSpec(specHeight
                    - paddingTop - paddingBottom, MeasureSpec.AT_MOST);
            bottomBound = (specHeight - paddingBottom);
        }

        int measuredWidth = paddingLeft;
        int measuredHeight = paddingTop;
        int i = 0;
        // maxLines 0 or no texts measures only the padding and sets visibleCount to 0.
        if (maxLines != 0 && !texts.isEmpty()) {
            int left = paddingLeft;
            int top = paddingTop;
            int bottom = paddingTop;
            int line = 0;

            for (String text : texts) {
                TextView child = textViews[i];
                if (child == null) {
                    ViewGroup.LayoutParams lp = null;
                    // Without a factory, measuring stops at the first empty slot, so only views
                    // already present are shown.
                    if (textViewFactory == null) {
                        break;
                    } else {
                        child = textViewFactory.createTextView(getContext());
                        child.setMaxLines(1);
                        child.setSingleLine();
                        lp = child.getLayoutParams();
                        if (lp == null) {
                            lp = generateDefaultLayoutParams();
                        }
                    }

                    // addViewInLayout adds the view without requesting another layout, which
                    // matters while measuring.
                    addViewInLayout(child, -1, lp, true);
                    textViews[i] = child;
                } else if (child.getParent() == null) {
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    if (lp == null) {
                        lp = generateDefaultLayoutParams();
                    }

                    addViewInLayout(child, -1, lp, true);
                }
                child.setText(text);
                child.measure(childWidthMs, childHeightMs);
                int height = child.getMeasuredHeight();
                int bot = top + height;
                // The first view that would pass the bottom ends the loop, so later texts are not
                // shown even if they are shorter.
                if (bot > bottomBound) {
                    break;
                }
                int width = child.getMeasuredWidth();
                int right = left + width;

                if (left > paddingLeft && right > rightBound) {
                    line++;
                    // line counts wraps: with maxLines 2 the second wrap makes it 2 and stops
                    // measuring, so at most two rows appear.
                    if (maxLines > 0 && line >= maxLines) {
                        break;
                    }

                    if (bottom > top) {
                        top = bottom + verticalSpacing;

                    }
                    bot = top + height;
                    if (bot > bottomBound) {
                        break;
                    }
                    left = paddingLeft;
                    right = left + width;
                    if (width > 0) {
                        left = right + horizontalSpacing;
                    } else {
                        left = paddingLeft;
                    }
                } else if (right > left) {
                    left = right + horizontalSpacing;
                }
                if (right > measuredWidth) {
                    measuredWidth = right;
                }
                if (bot > bottom) {
                    bottom = bot;
                }
                if (bot > measuredHeight) {
                    measuredHeight = bot;
                }
                ++i;
            }
        }

        // Views past the fitting count leave the group but stay in the array for reuse.
        visibleCount = i;
        if (textViews != null && visibleCount < textViews.length) {
            for (int j = textViews.length - 1; j >= visibleCount; --j) {
                final TextView child = textViews[j];
                if (child != null && child.getParent() == this) {
                    removeViewInLayout(child);
                }
            }

        }
        measuredWidth += paddingRight;
        measuredHeight += paddingBottom;
        int width = specWidth;
        int height = specHeight;
        // EXACTLY keeps the spec size, and AT_MOST clamps the content size to it; for example,
        // AT_MOST 300 with content 200 gives 200.
        switch (specWidthMode) {
            case MeasureSpec.AT_MOST:
                width = Math.min(specWidth, measuredWidth);
                break;
            case MeasureSpec.UNSPECIFIED:
                // For UNSPECIFIED the content width is used.
                width = measuredWidth;
                break;
            default:
                break;
        }

        switch (specHeightMode) {
            case MeasureSpec.AT_MOST:
                height = Math.min(specHeight, measuredHeight);
                break;
            case MeasureSpec.UNSPECIFIED:
                height = measuredHeight;
                break;
            default:
                break;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Read by the next focusSearch to tell that focus has just entered the group.
        childFocusRequested = true;
    }

    /**
     * Supplies views for empty slots; onMeasure makes each one single-line and keeps its layout
     * params if it has any.
     */
    public interface TextViewFactory {
        TextView createTextView(Context context);
    }
}
