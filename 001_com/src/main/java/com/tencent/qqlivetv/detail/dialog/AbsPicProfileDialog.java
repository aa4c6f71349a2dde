/*
 * Base dialog that shows a vertical list of picture cards next to a focusable button, with an
 * optional intro text panel. Subclasses choose the data type Info and the item type Item, and
 * implement initView, createPicInfo, calcListHeight and createAdapter. The first onResume that
 * finds a view posts initView once, and subclasses call handleList from there. handleList sets up
 * the adapter, the focus wiring and the scroll binding through ContentScroller. It also adds a
 * layout listener that switches the frame to an overflow background when the content is taller
 * than the visible area.
 */
package com.tencent.qqlivetv.detail.dialog;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.node.ViewNode;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.widget.LinearLayoutManager;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.IdListAdapter;
import app.adapter.ReportingViewListener;
import app.adapter.ViewHolderListenerBinder;
import app.item.CardLayout;
import app.dialog3.BaseDialogFragment;
import app.detail2.ContentScroller;

import java.util.List;

/**
 * 以列表形式展示方式的弹窗
 */
public abstract class AbsPicProfileDialog<Info, Item> extends BaseDialogFragment {
    /**
     * Design-pixel width that pictures are scaled to. Subclasses subtract their cover panel offset
     * from it, e.g. 1682 - 316 = 1366 when a cover is shown.
     */
    public static final int DESIGN_PIC_MAX_WIDTH = 1682;
    private static final String TAG = "AbsPicProfileDialog";
    /**
     * Set by the first onResume that has a view, so later resumes don't post initView again and
     * rebuild the content.
     */
    public boolean layoutScheduled = false;

    protected static class HiveViewHolder extends RecyclerView.ViewHolder {
        public final HiveView hiveView;

        HiveViewHolder(HiveView hiveView) {
            super(hiveView);
            this.hiveView = hiveView;
        }
    }

    /**
     * The presenter receives row view events through the binder delegate, and handleList points
     * its click delegate at the list button.
     */
    protected class ItemAdapter extends IdListAdapter<Item, HiveViewHolder> {
        public final ReportingViewListener presenter = new ReportingViewListener();

        protected ItemAdapter() {
            addDelegate(new ViewHolderListenerBinder<>(presenter));
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(HiveViewHolder viewHolder, int index, List<Object> payload) {
            // The base adapter and its delegates bind first, then the card layout from
            // createPicInfo is bound. A null item unbinds the HiveView, so a reused row shows
            // nothing from its previous item.
            super.onBindViewHolder(viewHolder, index, payload);
            final Item newInfo = getItem(index);
            if (newInfo == null) {
                ViewNode.unbind(viewHolder.hiveView);
            } else {
                ViewNode.bindView(viewHolder.hiveView, createPicInfo(newInfo));
            }
        }

        @Override
        public HiveViewHolder onCreateViewHolder(ViewGroup group, int i) {
            // Each row is a HiveView built in code, with no inflated layout.
            HiveView hiveView = new HiveView(group.getContext());

            return new HiveViewHolder(hiveView);
        }
    }

    protected abstract void initView(View view);

    protected abstract CardLayout createPicInfo(Item item);

    protected abstract int calcListHeight(Info info);

    protected abstract ItemAdapter createAdapter(Info info);

    /**
     * Runs from the callback that onResume posts to the view's queue, after the current
     * main-thread message finishes.
     */
    private void initViewDeferred(View contentView) {
        initView(contentView);
    }

    /**
     * Links the intro text to the action button through ContentScroller. A click on the text
     * reports the click and moves focus back to the button. For VIP users both nine-patches are
     * swapped. The elapsed time is logged even when the layout has no intro view.
     */
    protected void handleIntro(View contentView, boolean isVip, CharSequence intro, boolean adaptScroller) {
        long now = SystemClock.uptimeMillis();

        TextView introView = (TextView) contentView.findViewById(R.id.introText);
        if (introView != null) {
            NinePatchTextButton leftButton = (NinePatchTextButton) contentView.findViewById(R.id.actionButton);

            introView.setText(intro, TextView.BufferType.SPANNABLE);

            if (leftButton != null) {
                // A button click only requests focus for the button itself.
                leftButton.setOnClickListener(View::requestFocus);
                introView.setOnClickListener((view) -> {
                    onButtonClick(leftButton, view);
                });

                // Padding stays 0 unless adaptScroller is set. The same value is reserved at both
                // top and bottom when testing for overflow.
                int padding = 0;
                if (isVip) {
                    leftButton.setNinePatch(R.drawable.buttonNinePatch);
                }
                NinePatchFrameLayout frame = (NinePatchFrameLayout) contentView.findViewById(R.id.actionFrame);
                if (frame != null) {
                    if (isVip) {
                        frame.setNinePatch(R.drawable.frameNinePatch);
                    }
                    leftButton.setOnFocusChangeListener((view, hasFocus) -> onButtonFocusChanged(frame, view, hasFocus));
                }

                if (adaptScroller) {
                    padding = AutoDesignUtils.designpx2px(40.0F);
                }
                ContentScroller.bindTextContent(leftButton, introView, padding);
                if (frame != null) {
                    // The listener lambda needs an effectively final copy of padding.
                    int finalPadding = padding;
                    introView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                            onTextLayoutChanged(introView, finalPadding, frame, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                    );
                }
            }
        }

        long cost = SystemClock.uptimeMillis() - now;
        TVCommonLog.i(TAG, "handleIntro: cost " + cost + "ms");
    }

    /**
     * Returns false only when the layout has no list RecyclerView. Without a list button the
     * adapter is still set, but no click, focus or scroll wiring is added.
     */
    protected boolean handleList(View contentView, boolean isVip, Info info) {
        RecyclerView listView = (RecyclerView) contentView.findViewById(R.id.listRecycler);
        if (listView == null) {
            return false;
        }
        NinePatchTextButton leftButton = (NinePatchTextButton) contentView.findViewById(R.id.listButton);

        ItemAdapter adapter = createAdapter(info);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext()));
        // No recycled pool, no view cache, no animator, and no focus for the list or its rows.
        // D-pad focus therefore stays on the list button, which ContentScroller binds to the list.
        listView.setRecycledViewPool(null);
        listView.setItemViewCacheSize(0);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView.setItemAnimator(null);
        listView.setHasFixedSize(true);

        if (leftButton != null) {
            leftButton.setOnClickListener(View::requestFocus);
            adapter.presenter.setDelegate((View.OnClickListener) (view) -> {
                onListButtonClick(leftButton, view);
            });

            if (isVip) {
                leftButton.setNinePatch(R.drawable.buttonNinePatch);
            }
            NinePatchFrameLayout frame = (NinePatchFrameLayout) contentView.findViewById(R.id.listFrame);
            if (frame != null) {
                if (isVip) {
                    frame.setNinePatch(R.drawable.frameNinePatch);
                }
                leftButton.setOnFocusChangeListener((view, hasFocus) -> onListFocusChanged(frame, view, hasFocus));
            }

            // The content height is computed here, so it reflects the binding offset at this
            // moment. The scroller gets content plus padding on both sides, e.g. with padding
            // resolving to 30 px, 1200 of content is passed as 1260.
            int scrollHeight = calcListHeight(info);
            int padding = AutoDesignUtils.designpx2px(40.0F);

            ContentScroller.bindRecyclerContent(leftButton, listView, scrollHeight + padding + padding, padding);
            if (frame != null) {
                listView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                        onListLayoutChanged(scrollHeight, listView, padding, frame, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
            }
        }
        return true;
    }

    private static void onButtonClick(NinePatchTextButton button, View view) {
        EventCollector.getInstance().onViewClicked(view);
        button.requestFocus();
    }

    private static void onListButtonClick(NinePatchTextButton button, View view) {
        EventCollector.getInstance().onViewClicked(view);
        button.requestFocus();
    }

    private static void onButtonFocusChanged(NinePatchFrameLayout frame, View view, boolean hasFocus) {
        frame.setSelected(hasFocus);
    }

    private static void onListFocusChanged(NinePatchFrameLayout frame, View view, boolean hasFocus) {
        frame.setSelected(hasFocus);
    }

    /**
     * Uses the overflow background when the laid-out text is taller than the view minus top and
     * bottom padding, otherwise a transparent frame. For example, text 900, view 800 and padding
     * 40 leave 720 available, so the text overflows.
     */
    private static void onTextLayoutChanged(TextView introView, int toMinus, NinePatchFrameLayout frame, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final Layout layout = introView.getLayout();
        int lineHeight = layout.getHeight();
        int available = introView.getHeight() - toMinus - toMinus;
        if (lineHeight > available) {
            frame.setBackgroundResource(ResourceIds.overflowBackground);
        } else {
            frame.setBackgroundColor(0x0);
        }
    }

    /**
     * Same test for the list, using the precomputed content height instead of measuring the rows.
     */
    private static void onListLayoutChanged(int listHeight, RecyclerView listView, int padding, NinePatchFrameLayout frame, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (listHeight > listView.getHeight() - padding - padding) {
            frame.setBackgroundResource(ResourceIds.overflowBackground);
        } else {
            frame.setBackgroundColor(0x0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 推迟进入动画
        postponeEnterTransition();
    }

    @Override
    public void onResume() {
        super.onResume();
        final View contentView = getView();
        // Posting defers initView until after the current message. The flag keeps it to one call
        // per fragment instance.
        if (!layoutScheduled && contentView != null) {
            layoutScheduled = true;
            contentView.post(() -> initViewDeferred(contentView));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Blurs what lies behind the dialog as soon as its view exists.
        blurBackground(0.08f, 10, false);
    }
}
