/*
 * Wraps a list fragment in a vertical container that shows a prompt bubble above the list, placed
 * over the focused item. Focus changes from the list arrive through an internal callback wrapper,
 * which then positions the bubble. The item's bounds are mapped into bubble coordinates, and the
 * text and arrow are shifted to that centre and clamped inside the bubble. Subclasses provide the
 * prompt per item, whether a data set has any prompt, and the vertical offset.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;

import java.util.List;

/**
 * <p>在ListFragment之上加一层绑定数据的气泡
 * <p/>
 *
 */

public abstract class BubbleFragment<Data> extends ListFragmentWrapper<Data, ViewGroup> {
    private static final String TAG = "BubbleFragment";
    private View mBubbleRoot;
    @Nullable
    private TextView mText;
    @Nullable
    private View mArrow;
    /**
     * Installed as the list's callback in the constructor; setCallback only swaps its base, so the
     * bubble handling stays in the chain.
     */
    private final ListFragment.CallbackWrapper<Data> mCallbackWrapper = new ListFragment.CallbackWrapper<Data>() {
        public void onItemFocusChange(@Nullable Data data, int position, boolean hasFocus) {
            super.onItemFocusChange(data, position, hasFocus);
            BubbleFragment.this.handlePrompt(data, position, hasFocus);
        }
    };
    /**
     * Chooses the hidden state: INVISIBLE keeps the bubble's space when the data has prompts, and
     * GONE collapses it when it has none.
     */
    private boolean mHasPrompt = false;

    public BubbleFragment(@NonNull ListFragment<Data, ?> base) {
        super(base);
        super.setCallback(this.mCallbackWrapper);
    }

    private void handlePrompt(@Nullable Data data, int position, boolean hasFocus) {
        if (this.mBubbleRoot != null) {
            boolean success = false;
            if (hasFocus && this.mBase != null) {
                ViewGroup view = this.getView();
                if (view != null) {
                    View itemView = this.mBase.getViewByPosition(position);
                    if (itemView != null) {
                        // The item's bounds go from item to container coordinates, then into the
                        // bubble root's coordinates, so centerX is an x inside the bubble.
                        Rect rect = new Rect(0, 0, itemView.getWidth(), itemView.getHeight());
                        view.offsetDescendantRectToMyCoords(itemView, rect);
                        view.offsetRectIntoDescendantCoords(this.mBubbleRoot, rect);
                        success = this.showBubble(rect.centerX(), this.getPrompt(data));
                    }
                }
            }

            // Losing focus, a missing view or an empty prompt hides the bubble, while keeping its
            // height reserved if the data has prompts.
            this.mBubbleRoot.setVisibility(success ? View.VISIBLE : (this.mHasPrompt ? View.INVISIBLE : View.GONE));
        }

    }

    private boolean showBubble(int x, String content) {
        TVCommonLog.d("BubbleFragment", "showBubble() called with: x = [" + x + "], content = [" + content + "]");
        // A null or empty prompt counts as nothing to show.
        if (TextUtils.isEmpty(content)) {
            return false;
        } else if (this.mBubbleRoot == null) {
            return false;
        } else {
            this.mBubbleRoot.setSelected(true);
            this.mBubbleRoot.setTranslationY((float)this.getTranslation(this.mBubbleRoot.getContext()));
            TextView text = this.mText;
            View arrow = this.mArrow;
            if (text != null && arrow != null) {
                text.setText(content);
                this.placeText(x);
                this.placeArrow(x);
                return true;
            } else {
                return false;
            }
        }
    }

    private void placeArrow(int x) {
        View root = this.mBubbleRoot;
        View arrow = this.mArrow;
        if (arrow != null) {
            int width = root.getWidth() - root.getPaddingRight() - root.getPaddingLeft();
            int left = arrow.getWidth();
            int center = x - root.getPaddingLeft();
            // Uses the same clamp as placeText, with the arrow's width.
            int newLeft = Math.min(Math.max(center - left / 2, 0), width - left);
            ViewGroup.LayoutParams arrowLp = arrow.getLayoutParams();
            ViewGroup.MarginLayoutParams lp;
            if (arrowLp instanceof ViewGroup.MarginLayoutParams) {
                lp = (ViewGroup.MarginLayoutParams)arrowLp;
            } else {
                lp = new ViewGroup.MarginLayoutParams(arrowLp);
            }

            lp.setMargins(newLeft, lp.topMargin, lp.rightMargin, lp.bottomMargin);
        }

    }

    private void placeText(int x) {
        View root = this.mBubbleRoot;
        TextView text = this.mText;
        if (root != null && text != null) {
            int width = root.getWidth() - root.getPaddingRight() - root.getPaddingLeft();
            int left = text.getWidth();
            int center = x - root.getPaddingLeft();
            // Centres the text on x within the padded inner width, clamped at both edges. Example:
            // with left padding 10, inner width 480 and text width 100, x 40 gives 30-50=-20,
            // raised to 0; x 480 gives 420, capped at 380. A text wider than the inner width gets
            // a negative cap.
            int newLeft = Math.min(Math.max(center - left / 2, 0), width - left);
            ViewGroup.LayoutParams textLp = text.getLayoutParams();
            ViewGroup.MarginLayoutParams lp;
            if (textLp instanceof ViewGroup.MarginLayoutParams) {
                lp = (ViewGroup.MarginLayoutParams)textLp;
            } else {
                lp = new ViewGroup.MarginLayoutParams(textLp);
            }

            lp.setMargins(newLeft, lp.topMargin, lp.rightMargin, lp.bottomMargin);
            text.setLayoutParams(textLp);
        }

    }

    protected abstract int getTranslation(Context context);

    protected abstract boolean hasPrompt(List<Data> data);

    @Nullable
    protected abstract String getPrompt(@Nullable Data data);

    public void setData(@Nullable List<Data> data) {
        super.setData(data);
        // Computed after the list receives the data; it is read when the view is created and on
        // each focus change.
        this.mHasPrompt = this.hasPrompt(data);
    }

    public void setCallback(ListFragment.Callback<Data> callback) {
        this.mCallbackWrapper.setBase(callback);
    }

    @NonNull
    protected ViewGroup onCreateView(@NonNull Context context) {
        LinearLayout container = new ReversedLinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View list = this.mBase == null ? null : this.mBase.getOrCreateView(context);
        // Inflated against the container for its layout params but added by hand, so the bubble
        // becomes child 0, above the list.
        this.mBubbleRoot = LayoutInflater.from(context).inflate(R.layout.view_bubble, container, false);
        this.mArrow = this.mBubbleRoot.findViewById(R.id.bubble_arrow);
        this.mText = (TextView)this.mBubbleRoot.findViewById(R.id.bubble_text);
        container.addView(this.mBubbleRoot);
        container.addView(list);
        // Starts hidden and becomes visible only once a focused item has a prompt.
        this.mBubbleRoot.setVisibility(this.mHasPrompt ? View.INVISIBLE : View.GONE);
        return container;
    }

    /**
     * Draws children in reverse order: with two children, i=0 draws the list and i=1 draws the
     * bubble, so the bubble paints over the list when translated onto it.
     */
    private static final class ReversedLinearLayout extends LinearLayout {
        public ReversedLinearLayout(Context context) {
            super(context);
            this.setChildrenDrawingOrderEnabled(true);
        }

        protected int getChildDrawingOrder(int childCount, int i) {
            return childCount - 1 - i;
        }
    }
}
