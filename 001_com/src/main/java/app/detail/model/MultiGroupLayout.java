/*
 * Lays out one horizontal line of up to four children, each identified by its offset within the
 * layout's position range: a title, a button, a subtitle and an ad. layoutChildren first gathers
 * the views, then measures them and hands out the remaining width in the order button, ad, title,
 * subtitle, with each view reducing what is left. It then centres the button, ad and title
 * vertically within the tallest height and aligns the subtitle with the title's lower edge.
 * Margins and widths are only written into layout params, and the final placement is done by the
 * superclass call at the end.
 */
package app.detail.model;

import android.view.View;
import android.view.ViewGroup;


import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.LayoutController;
import com.lanvenex.video.widget.component.LinearLayoutManagerEx;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.Collections;

import ui.style.TiledLayout;

public final class MultiGroupLayout extends TiledLayout {
    /**
     * Offsets are relative to the lowest position in the range. An index that matches no offset
     * leaves that view out.
     */
    private final int titleIndex;
    private final int buttonIndex;
    private final int subtitleIndex;
    private final int adIndex;

    /**
     * Minimum height used for vertical centring, applied at the next layoutChildren.
     */
    private int extraHeight;

    private final String tag;

    private boolean compactSubtitle = false;

    public MultiGroupLayout(int orientation, int titlePos, int buttonPos, int subtitlePos, int adPos, boolean compactSubtitle) {
        super(false, orientation, Collections.emptyList(), 0, 0, -1, -2);
        tag = "MultiGroupLayout_" + hashCode();
        titleIndex = titlePos;
        buttonIndex = buttonPos;
        subtitleIndex = subtitlePos;
        adIndex = adPos;
        this.compactSubtitle = compactSubtitle;
    }

    /**
     * Sets the bottom view's top margin so its lower edge lines up with that of the centred top
     * view, then adds offset. For a host of 60, a top view of 40 and a bottom view of 20:
     * (60-40)/2+20 is 30, and 60-30-4 gives a top margin of 26.
     */
    private void positionBelow(View topView, View bottomView, int hostHeight, int offset) {
        if (topView == null || bottomView == null) {
            return;
        }
        int top = topView.getMeasuredHeight();
        int spaceHeight = bottomView.getMeasuredHeight();
        int topMargin = (hostHeight - top) / 2 + spaceHeight;
        setTopMargin(bottomView, hostHeight - topMargin + offset);
    }

    private void centerVertically(View v, int hostHeight) {
        centerVerticallyWithOffset(v, hostHeight, 0);
    }

    private void centerVerticallyWithOffset(View v, int hostHeight, int liftTo) {
        if (v == null) {
            return;
        }
        // Subtraction binds tighter than the shift, so a host of 60 and a view of 40 give a top
        // margin of 10 plus liftTo.
        setTopMargin(v, (hostHeight - v.getMeasuredHeight() >> 1) + liftTo);
    }

    private static void setLeftMargin(View v, int leftMargin) {
        if (v == null) {
            return;
        }
        // Only MarginLayoutParams are changed. Other params, or none at all, are left as they are.
        ViewGroup.MarginLayoutParams lp = TvVideoUtils.castIfInstance(
                v.getLayoutParams(), ViewGroup.MarginLayoutParams.class
        );
        if (lp == null) {
            return;
        }
        lp.leftMargin = leftMargin;
    }

    private static void setTopMargin(View v, int topMargin) {
        if(v == null){
            return;
        }
        ViewGroup.MarginLayoutParams lp = TvVideoUtils.castIfInstance(
                v.getLayoutParams(), ViewGroup.MarginLayoutParams.class
        );
        if (lp == null) {
            return;
        }
        lp.topMargin = topMargin;
    }

    private static void setViewWidth(View v, int viewWidth) {
        if (v == null) {
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if(lp != null){
            lp.width = viewWidth;
        }

    }

    /**
     * Stores the bold flag and the font size type as tags on v and on every descendant.
     */
    private static void setStyleRecursive(View v, boolean bold, int fontSizeType) {
        if (v == null) {
            return;
        }

        v.setTag(R.id.tag_bold, bold);
        v.setTag(R.id.tag_font_size_type, fontSizeType);

        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child != null) {
                    setStyleRecursive(child, bold, fontSizeType);
                }
            }
        }
    }

    @Override
    public void layoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state, ComponentLayoutManager.FocusInfo focusInfo, LinearLayoutManagerEx.LayoutChunkResult layoutState, LayoutController controller) {
        // Direction 1 walks from the start position to the last one. Any other value walks back
        // from the last position.
        int direction = focusInfo.getItemDirection();
        boolean forward = direction == 1;
        int start = forward ? getStartPosition() : getLastPosition();
        int end = forward ? getLastPosition() : getStartPosition();
        // actualPos is measured from the lower bound, so offsets match whichever way the walk
        // goes.
        int currentPos = Math.min(start, end);
        View titleView = null;
        View buttonView = null;
        View subtitleView = null;
        View adView = null;
        for (; start != end + direction; start += direction) {
            View child = controller.getChildAtIndex(start);
            if (child == null) {
                child = focusInfo.next(recycler);
            }

            if (child == null) {
                break;
            }

            // Views with no parent are reported through onItemFocused, with -1 when walking
            // forward and 0 otherwise.
            if (child.getParent() == null) {
                controller.onItemFocused(focusInfo, child, forward? -1: 0);
            }

            int actualPos = start - currentPos;
            if (actualPos == titleIndex) {
                setStyleRecursive(child, true, 0);
                titleView = child;
            } else if (actualPos == buttonIndex) {
                setStyleRecursive(child, true, 1);
                buttonView = child;
            } else if (actualPos == subtitleIndex) {
                subtitleView = child;
            } else if (actualPos == adIndex) {
                adView = child;
            }
        }

        int totalWidth = controller.getScrollOffset();
        // Mode 0 is MeasureSpec.UNSPECIFIED, with the visible count as the size.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(controller.getVisibleCount(), 0);
        int availableWidth = totalWidth - controller.getNextIndex() - controller.getSelectedIndex();
        TVCommonLog.i(tag, "layoutViews: layout start! availableWidth is " + availableWidth);

        int paddingH = this.endPadding + this.startPadding + rightMargin + leftMargin;
        int paddingV = this.bottomPadding + topPadding + topMargin + bottomMargin;
        TVCommonLog.i(tag, "layoutViews: paddingH=" + paddingH + ", paddingV=" + paddingV);

        int maxHeight = extraHeight;
        // the priority order is: button > advertisement > title > subtitle
        if (buttonView != null) {
            // The button is set to wrap_content and measured exactly to lay it out, then measured
            // again with AT_MOST to get its natural width.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY);
            setViewWidth(buttonView, -2);
            controller.layoutChildInternal(buttonView, widthSpec, paddingH, heightSpec, paddingV);
            controller.layoutChildAt(buttonView, 0, 0, availableWidth, buttonView.getMeasuredHeight());
            widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
            controller.layoutChildInternal(buttonView, widthSpec, paddingH, heightSpec, paddingV);

            int w = buttonView.getMeasuredWidth();
            int h = buttonView.getMeasuredHeight();
            TVCommonLog.i(tag, "layoutViews: button width is " + w);
            // With 800 available, a 200-wide button leaves 600. A 900-wide button is shrunk to 800
            // and leaves 0.
            if (availableWidth >= w) {
                availableWidth -= w;
                setViewWidth(buttonView, w);
            } else {
                setViewWidth(buttonView, availableWidth);
                availableWidth = 0;
            }
            maxHeight = Math.max(maxHeight, h);
            TVCommonLog.i(tag, "layoutViews: availableWidth is " + availableWidth);
        }

        if (adView != null) {
            if (subtitleView != null) {
                // make some space for the view
                int interval = AutoDesignUtils.designpx2px(32.0f);
                availableWidth -= interval;
                setLeftMargin(adView, interval);
            }

            int widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
            // The ad keeps its measured width, and that width is subtracted from the remaining
            // space.
            controller.layoutChildInternal(adView, widthSpec, paddingH, heightSpec, paddingV);
            int w = adView.getMeasuredWidth();
            TVCommonLog.i(tag, "layoutViews: ad width is " + w);
            availableWidth -= w;
            maxHeight = Math.max(maxHeight, adView.getMeasuredHeight());
            TVCommonLog.i(tag, "layoutViews: availableWidth is " + availableWidth);
        }

        if (titleView != null) {
            if (buttonView != null) {
                // add some padding between title and button
                int space = AutoDesignUtils.designpx2px(48.0f);
                // The 48 design-px gap becomes the button's left margin, and the remaining width
                // never drops below 0.
                availableWidth = Math.max(0, availableWidth - space);
                setLeftMargin(buttonView, space);
            } else if (subtitleView == null && adView != null) {
                TVCommonLog.w(tag, "layoutViews: missing subtitle will lead to messy layout!");
            }

            int widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY);
            // Set to match_parent for the exact pass, then to its natural width, capped at the
            // remaining space.
            setViewWidth(titleView, -1);
            controller.layoutChildInternal(titleView, widthSpec, paddingH, heightSpec, paddingV);
            controller.layoutChildAt(titleView, 0, 0, availableWidth, titleView.getMeasuredHeight());
            widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
            controller.layoutChildInternal(titleView, widthSpec, paddingH, heightSpec, paddingV);

            int w = titleView.getMeasuredWidth();
            int h = titleView.getMeasuredHeight();
            TVCommonLog.i(tag, "layoutViews: title width is " + w);
            if (availableWidth >= w) {
                availableWidth -= w;
                setViewWidth(titleView, w);
            } else {
                setViewWidth(titleView, availableWidth);
                availableWidth = 0;
            }
            maxHeight = Math.max(maxHeight, h);
            TVCommonLog.i(tag, "layoutViews: availableWidth is " + availableWidth);
        }

        if (subtitleView != null) {
            // Gap before the subtitle: 16 design px after a button. After a title only, 48 design
            // px, or 0 when compactSubtitle is set. Otherwise 0.
            int space = 0;
            if (buttonView != null) {
                space = AutoDesignUtils.designpx2px(16f);
            } else if (titleView != null) {
                space = AutoDesignUtils.designpx2px(compactSubtitle ? 0f : 48f);
            }

            // Horizontal padding is excluded. If the gap does not fit, the margin takes all
            // leftover width and the subtitle's width becomes 0. For example, 500 available,
            // padding 40 and gap 48 leave a subtitle width of 412.
            int leftWidth = availableWidth - paddingH;
            if (leftWidth >= space) {
                availableWidth -= space;
                setLeftMargin(subtitleView, space);
                leftWidth = availableWidth - paddingH;
            } else {
                setLeftMargin(subtitleView, leftWidth);
                leftWidth = 0;
            }
            TVCommonLog.i(tag, "layoutViews: subtitle width is " + leftWidth);
            setViewWidth(subtitleView, leftWidth);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST);
            controller.layoutChildInternal(subtitleView, widthSpec, paddingH, heightSpec, paddingV);
            maxHeight = Math.max(maxHeight, subtitleView.getMeasuredHeight());
        }

        // Centred within the tallest measured child or extraHeight, whichever is larger. The
        // subtitle is placed by positionBelow instead.
        centerVertically(buttonView, maxHeight);
        centerVertically(adView, maxHeight);
        centerVertically(titleView, maxHeight);

        positionBelow(titleView, subtitleView, maxHeight, -4);

        TVCommonLog.i(tag, "layoutViews: layout end!");
        // The superclass places the children using the margins and widths written above.
        super.layoutChildren(recycler, state, focusInfo, layoutState, controller);
    }

    public void setExtraHeight(int extraHeight) {
        this.extraHeight = extraHeight;
    }
}
