/*
 * Shows a row or column of carousel titles as one focusable view. The children never take focus,
 * so the layout keeps a selected index and restyles each child's title and indicator to mark the
 * current item, reaching them through the ItemHolder stored as the child's tag. D-pad keys along
 * the layout's orientation move the selection through selectItem. Focus changes switch the current
 * item between its focused and unfocused look, and Enter or D-pad center fires the click listener
 * on key up. For each move, the selection listener gets a false call for the item being left and a
 * true call for the item reached.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.tencent.volley.toolbox.NetworkImageView;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;

public class CarouselTitleLayout extends TVCompatLinearLayout {
    /**
     * Index of the selected child, starting at 0. It is not adjusted when children are added or
     * removed, so readers either range-check it or rely on getChildAt returning null outside the
     * child range.
     */
    private int selectedIndex = 0;
    private OnItemClickListener itemClickListener;
    private OnItemSelectedListener itemSelectedListener;

    private void init() {
        selectedIndex = 0;

        setFocusable(true);
        setFocusableInTouchMode(false);
        setChildrenDrawingOrderEnabled(true);
        // Because descendant focus is blocked, focus stays on the layout itself, so the selected
        // item has to be shown by styling rather than by child focus.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
    /**
     * A single animation instance is shared by all titles; updateSelection and onFocusChanged turn
     * it off on the old title and on for the new one.
     */
    com.tencent.qqlivetv.widget.gridview.ItemFocusListener focusAnimation =
            new FocusScaleAnimation(false);

    /**
     * Moves the selection to pos, restyles the children and returns the selected child. When pos
     * is outside 0..childCount-1 it returns null and changes nothing. Every child must carry an
     * ItemHolder as its tag, or the casts below fail.
     */
    private View updateSelection(int pos) {
        if (pos < 0 || pos > (getChildCount() - 1)) {
            //data error
            return null;
        }

        {
            //de-select previous selection
            final View previousSelection = getChildAt(selectedIndex);
            if (previousSelection != null) {
                final ItemHolder pHolder = ((ItemHolder) previousSelection.getTag());
                final TextView pTitle = pHolder.title;
                final ImageView pIndicator = pHolder.indicator;
                // When pos equals the current index, the item keeps its selected state and
                // indicator here. It still gets the scale-off call and a false notification before
                // it is reselected below.
                if (selectedIndex != pos) {
                    pTitle.setSelected(false);
                    pIndicator.setVisibility(ImageView.INVISIBLE);
                }
                focusAnimation.onItemFocused(pTitle, false);
            }
            final OnItemSelectedListener listener = this.itemSelectedListener;
            if (listener != null && previousSelection != null) {
                listener.onItemSelected(previousSelection, false);
            }
        }

        // The new index is stored before the styling and the true notification, so a listener
        // calling getCurrentSelectionIndex already sees pos.
        selectedIndex = pos;
        final View selection = getChildAt(selectedIndex);
        if (selection == null) return null;
        final ItemHolder holder = (ItemHolder) selection.getTag();
        final TextView title = holder.title;
        final ImageView indicator = holder.indicator;

        // Focused case: every title is first reset to the background colour. Then the selected
        // title gets the focused colour list, the scale-up and the selected state, and its
        // indicator is hidden.
        if (isFocused()) {
            for (int i = 0; i < getChildCount(); i++) {
                ItemHolder holder1 = (ItemHolder) getChildAt(i).getTag();
                holder1.title.setTextColor(ColorUtils.getBackgroundColor());
            }
            title.setTextColor(ApplicationConfig.getAppContext().getResources()
                    .getColorStateList(R.drawable.carousel_title_focused));
            focusAnimation.onItemFocused(title, true);
            title.setSelected(true);
            indicator.setVisibility(ImageView.INVISIBLE);
        } else {
            title.setSelected(false);
            for (int i = 0; i < getChildCount(); i++) {
                //reset color
                ItemHolder holder1 = (ItemHolder) getChildAt(i).getTag();
                holder1.title.setTextColor(ColorUtils.getBackgroundColorWithAlpha(0.4f));
            }
            indicator.setVisibility(ImageView.VISIBLE);
            title.setTextColor(ColorUtils.getSecondaryColor());
        }
        final OnItemSelectedListener nlistener = this.itemSelectedListener;
        if (nlistener != null) {
            nlistener.onItemSelected(selection, true);
        }

        return selection;
    }

    public View selectItem(int pos) {
        return updateSelection(pos);
    }

    public int getCurrentSelectionIndex() {
        return selectedIndex;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Regaining focus replays the stored selection so the focused styling returns. The range
        // check skips this when there are no children or the index now points past them.
        if (gainFocus) {
            if (selectedIndex >= 0 && selectedIndex < getChildCount()) {
                selectItem(selectedIndex);
            }
        } else {
            // Losing focus gives the selected item the same look as the unfocused branch of
            // updateSelection, removes its scale and sends a false notification. selectedIndex is
            // kept, so refocusing restores the same item.
            final View selection = getChildAt(selectedIndex);

            //de-select selection
            if (selection != null) {
                final ItemHolder pHolder = ((ItemHolder) selection.getTag());
                final TextView pTitle = pHolder.title;
                final ImageView pIndicator = pHolder.indicator;
                pTitle.setSelected(false);
                pTitle.setTextColor(ColorUtils.getSecondaryColor());
                pIndicator.setVisibility(ImageView.VISIBLE);
                focusAnimation.onItemFocused(pTitle, false);
            }
            //reset color on all other children
            for (int i = 0; i < getChildCount(); i++) {
                if (i != selectedIndex) {
                    //reset color
                    ItemHolder holder1 = (ItemHolder) getChildAt(i).getTag();
                    holder1.title.setTextColor(ColorUtils.getBackgroundColorWithAlpha(0.4f));
                }
            }

            //notify deselection on focus loss
            final OnItemSelectedListener listener = this.itemSelectedListener;
            if (listener != null && selection != null) {
                listener.onItemSelected(selection, false);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        switch (keyCode) {
            // Enter is consumed on key down so that only the key up fires the click.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                handled = true;
                break;
            // Horizontal moves consume the key even at an end. For example, with 3 children and
            // selectedIndex 2, RIGHT changes nothing but returns true, so focus cannot leave
            // sideways. A vertical layout swallows LEFT and RIGHT the same way.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (getOrientation() == HORIZONTAL && selectedIndex > 0) {
                    selectItem(selectedIndex - 1);
                }
                //finish all handling regardless
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (getOrientation() == HORIZONTAL && selectedIndex < getChildCount() - 1) {
                    selectItem(selectedIndex + 1);
                }
                //finish all handling regardless
                handled = true;
                break;
            // Vertical moves count as handled only when a move happened. At the first or last
            // item, UP or DOWN goes to super, so focus can leave the layout.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (getOrientation() == VERTICAL && selectedIndex > 0) {
                    handled = selectItem(selectedIndex - 1) != null;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (getOrientation() == VERTICAL && selectedIndex < getChildCount() - 1) {
                    handled = selectItem(selectedIndex + 1) != null;
                }
                break;
        }

        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                final OnItemClickListener listener = this.itemClickListener;
                if (listener != null) {
                    // With no children, getChildAt returns null and the listener receives null.
                    listener.onItemClick(getChildAt(selectedIndex));
                }
                handled = true;
                break;
        }

        // Unhandled key ups are passed to super.onKeyUp.
        return handled || super.onKeyUp(keyCode, event);
    }

    public void setOnCarouselTitleLayoutItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCarouselTitleLayoutItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setSelectionByTag(String tag) {
        // does nothing
    }

    public CarouselTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CarouselTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarouselTitleLayout(Context context) {
        super(context);
        init();
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(View item, boolean gainFocus);
    }

    public interface OnItemClickListener {
        public void onItemClick(View item);
    }

    public static class ItemHolder {
        public TextView title;
        public ImageView indicator;
        /** Corner badge of the item (4K/Dolby/new marks), loaded from a resource or a url. */
        public NetworkImageView tag;
    }
}
