/*
 * Shows a poster image with a text switcher that rotates through the items of a LoopPosterViewInfo
 * every 5000 ms. onUpdateUI binds the data, clamps currentIndex, and shows and reports the current
 * item. autoSwitchRunnable, posted on a main-looper handler, advances the index with wraparound
 * and reschedules itself. Showing starts the timer, hiding stops it, and detaching resets the
 * index to 0. The switcher's text views come from the factory set in onCreateView, and showItem
 * uses the paint of the last one made to fit text.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LoopPosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LoopPosterViewItem;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

import app.cardstyle.ImageCard;
import app.databinding.LoopPosterBinding3;
import jq.ColorParser;

public class LoopPosterViewModel extends InfoBindViewModel<LoopPosterViewInfo> {

    public LoopPosterBinding3 binding;

    /**
     * Set each time the switcher factory makes a view. showItem measures text with its paint, so
     * onCreateView must have run first.
     */
    public TextView mainTextView;

    @Override
    protected Class<LoopPosterViewInfo> getDataClass() {
        return LoopPosterViewInfo.class;
    }

    @Override
    public ImageCard createCssData() {
        return new ImageCard();
    }

    @Override
    public void onCreateView(ViewGroup group) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(group.getContext()), R.layout.ktcp_loop_poster, group, false);
        attachView(binding.getRoot());
        binding.textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                mainTextView = new NoGoneStatusTextView(group.getContext());    //需要给switcher使用GONE状态特殊处理
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AutoDesignUtils.designpx2px(360.0F),
                        AutoDesignUtils.designpx2px(142.0F));
                mainTextView.setLayoutParams(layoutParams);
                mainTextView.setTextSize(14);
                mainTextView.setTextColor(Color.WHITE);
                mainTextView.setLines(3);
                mainTextView.setEllipsize(TextUtils.TruncateAt.END);
                mainTextView.setLineSpacing(0, 1.2f);
                return mainTextView;
            }
        });
    }

    /**
     * Index of the item on screen. It is kept across data updates and reset to 0 when it falls
     * outside the new item list.
     */
    public int currentIndex = 0;

    private Handler handler;

    /**
     * Created lazily on the root view's main looper, so a root view must already be attached.
     * Callbacks posted here run on the main thread.
     */
    public Handler getHandler() {
        if (handler == null)
            handler = new Handler(getRootView().getContext().getMainLooper());
        return handler;
    }

    @Override
    protected boolean onUpdateUI(LoopPosterViewInfo data) {
        super.onUpdateUI(data);
        binding.setPosterInfo(data);
        binding.posterImage.setImageUrl(data.backgroundPic);
        // Example: index 4 with a new list of 3 items restarts at 0, while index 1 with 3 items is
        // kept.
        if (currentIndex >= binding.getPosterInfo().items.size()) {
            currentIndex = 0;
        }
        showItem(currentIndex);
        reportItem(currentIndex);
        // With one item or none there is nothing to rotate, so any pending switch is cancelled.
        // Otherwise the timer restarts here only while shown; onShow starts it when the view
        // appears.
        if (binding.getPosterInfo().items.size() <= 1) {
            getHandler().removeCallbacks(autoSwitchRunnable);
        } else if (isShown()) {
            getHandler().removeCallbacks(autoSwitchRunnable);
            getHandler().postDelayed(autoSwitchRunnable, 5000);
        }
        // Applies the pending binding of the new poster info immediately rather than on the next
        // frame.
        binding.executePendingBindings();
        return true;
    }


    /**
     * Sets the current item's dtReportInfo data as element parameters on the root view. Does
     * nothing when index is out of range or the item or its report data is null.
     */
    public void reportItem(int index) {
        if (index < 0 || index >= binding.getPosterInfo().items.size()) {
            return;
        }
        LoopPosterViewItem item = binding.getPosterInfo().items.get(currentIndex);
        if (item == null) return;

        DTReportInfo reportInfo = item.dtReportInfo;
        if (reportInfo == null || reportInfo.reportData == null) {
            return;
        }
        DatongReportHelper.setElementParams(binding.getRoot(), reportInfo.reportData);
    }

    /**
     * Fits the item's main text to three lines with a trailing ellipsis and sets it in the
     * switcher, which swaps to its other child. It also sets the title and makes the item's action
     * the click action.
     */
    public void showItem(int index) {
        if (index < 0 || index >= binding.getPosterInfo().items.size()) {
            return;
        }

        LoopPosterViewItem item = binding.getPosterInfo().items.get(currentIndex);
        if (item == null) return;

        //多行一个尾省略
        CharSequence spannedText = ColorParser.ellipsizeText(mainTextView.getPaint(), item.mainText, 3,
                AutoDesignUtils.designpx2px(232.0F), AutoDesignUtils.designpx2px(360.0F));
        binding.textSwitcher.setText(spannedText);
        binding.titleText.setText(item.secondaryText);
        setAction(item.action);
    }

    /**
     * ViewAnimator hides its non-displayed child with GONE. Mapping that to INVISIBLE keeps the
     * child measured and laid out.
     */
    public static class NoGoneStatusTextView extends TVCompatTextView {
        public NoGoneStatusTextView(Context context) {
            super(context, null);
        }

        public NoGoneStatusTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public NoGoneStatusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void setVisibility(int visibility) {
            if (visibility == View.GONE) {
                visibility = View.INVISIBLE;
            }
            super.setVisibility(visibility);
        }
    }

    /**
     * Advances with wraparound every 5000 ms until onHide or a single-item update removes it.
     * Example: with 3 items the index goes 0, 1, 2, 0.
     */
    public Runnable autoSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            if (binding.getPosterInfo() == null || binding.getPosterInfo().items == null)
                return;
            // Removing before posting keeps a single pending switch from this runnable.
            getHandler().removeCallbacks(autoSwitchRunnable);
            getHandler().postDelayed(autoSwitchRunnable, 5000);

            if (binding == null)
                return;
            currentIndex += 1;
            if (currentIndex >= binding.getPosterInfo().items.size())
                currentIndex = 0;

            showItem(currentIndex);
            reportItem(currentIndex);
        }
    };

    @Override
    public void onHide() {
        super.onHide();
        // Stops rotation while off screen.
        getHandler().removeCallbacks(autoSwitchRunnable);
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        super.onFocusChange(view, focus);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Rotation resumes 5000 ms after the view is shown.
        getHandler().postDelayed(autoSwitchRunnable, 5000);
    }

    @Override
    protected boolean isAutoTracked() {
        return true;
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        // The next data update after reattaching starts from the first item.
        currentIndex = 0;
    }
}
