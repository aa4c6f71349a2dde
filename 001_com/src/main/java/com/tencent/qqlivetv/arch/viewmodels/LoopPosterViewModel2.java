/*
 * Rotates a card through a list of posters on a timer. createView sets up a text switcher and an
 * image switcher with slide animations. onUpdateUI binds new data, shows the first item and
 * restarts the timer, and autoSwitchTask then advances currentIndex on the main-thread handler
 * every switchIntervalMs. Each showPoster call records the next item's picture URL, and the end of
 * each slide-out animation loads that picture into the hidden switcher child so the next showNext
 * reveals it ready. onShow and onHide start and stop the timer, and detaching resets the card to
 * the first item.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LoopPosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LoopPosterViewItem;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageSwitcher;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextSwitcher;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

import app.cardstyle.ImageCard;
import jq.ColorParser;

import app.shapes.RoundCornerDrawable;

public abstract class LoopPosterViewModel2 extends InfoViewModel<LoopPosterViewInfo> {
    private NetworkImageView imageView;
    public TextView titleTextView;

    /**
     * getHandler creates this lazily on the main looper taken from the root view's context, so a
     * root view must exist before first use.
     */
    private Handler handler;
    /**
     * 当前正在展示的海报的序号
     */
    public int currentIndex = 0;

    /**
     * Picture URL of the item after the one shown. It is null after new data arrives until
     * showPoster runs.
     */
    public String nextPicUrl;

    private RoundCornerDrawable backgroundDrawable = new RoundCornerDrawable();

    /**
     * Delay between automatic switches, 30 seconds; the task posts itself again with this delay.
     */
    public int switchIntervalMs = 30_000;

    public Runnable autoSwitchTask = new Runnable() {
        @Override
        public void run() {
            // Removing first keeps at most one pending copy of the task. When paused, the task
            // returns without reposting, so the cycle stays stopped until onShow or onUpdateUI
            // posts it again.
            getHandler().removeCallbacks(autoSwitchTask);
            if (isSwitchPaused()) {
                return;
            }
            getHandler().postDelayed(autoSwitchTask, switchIntervalMs);

            // The index wraps to the start: with three items it runs 0, 1, 2, 0.
            currentIndex++;
            if (currentIndex >= getInfo().items.size()) {
                currentIndex = 0;
            }
            showPoster(currentIndex, false);
        }
    };

    protected abstract boolean isSwitchPaused();

    protected abstract void onResetSwitch();

    /**
     * Serves as the image switcher's factory, so it runs once for each switcher child; the
     * imageView field keeps the most recent one.
     */
    private View createImageView(ViewGroup parent) {
        imageView = new NetworkImageView(parent.getContext());
        imageView.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        imageView.setRoundType(RoundType.TOP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT ,
                FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(params);
        return imageView;
    }

    private static void setImageDrawable(TVCompatImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    @Override
    protected Class<LoopPosterViewInfo> getDataClass() {
        return LoopPosterViewInfo.class;
    }

    @Override
    public ImageCard createCssData() {
        return new ImageCard();
    }

    protected boolean isAutoFocusable() {
        return true;
    }

    protected abstract void initViews(ViewGroup parent);

    protected abstract View getPosterView();

    protected abstract TVCompatImageSwitcher getImageSwitcher();

    protected abstract TVCompatTextSwitcher getSecondaryTextSwitcher();

    protected abstract TVCompatImageView getBackgroundView();

    protected abstract TVCompatTextView getTitleView();

    @Override
    public void createView(final ViewGroup parent) {
        // initViews must create the views first, because every abstract getter used below returns
        // them.
        initViews(parent);
        attachView(getPosterView());
        getBackgroundView().setBackgroundDrawable(backgroundDrawable);
        //设置动画
        getSecondaryTextSwitcher().setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // A ViewSwitcher builds its children as soon as its factory is set. titleTextView
                // is therefore non-null after createView and points at the last child built.
                // showPoster measures text with its paint.
                titleTextView = new TVCompatTextView(parent.getContext());
                titleTextView.setTextSize(14);
                titleTextView.setTextColor(Color.WHITE);
                titleTextView.setLines(3);
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
                titleTextView.setLineSpacing(0, 1.2f);
                return titleTextView;
            }
        });
        getImageSwitcher().setFactory(() -> createImageView(parent));
        // The first view also plays the in-animation when it appears.
        getImageSwitcher().setAnimateFirstView(true);

        Animation slide_in = AnimationUtils.loadAnimation(parent.getContext(), R.anim.switcherIn);
        slide_in.setDuration(400);
        // Both directions run for 400 ms with deceleration. They are loaded from the switcherIn
        // and switcherOut animation resources.
        slide_in.setInterpolator(ApplicationConfig.getAppContext(), android.R.anim.decelerate_interpolator);
        getImageSwitcher().setInAnimation(slide_in);

        Animation slideOut = AnimationUtils.loadAnimation(parent.getContext(), R.anim.switcherOut);
        slideOut.setDuration(400);
        slideOut.setInterpolator(ApplicationConfig.getAppContext(), android.R.anim.decelerate_interpolator);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // preload the next poster into the view that will be shown next
                if (nextPicUrl != null) {
                    // Once the slide-out ends, getNextView is the child just hidden, which the
                    // following showNext brings back. Loading it now lets timed switches pass
                    // applyPoster false.
                    TVCompatImageView nextView = (TVCompatImageView) getImageSwitcher().getNextView();
                    GlideServiceHelper.getGlideService().into(nextView, nextPicUrl, new DrawableSetter() {
                        @Override
                        public void setDrawable(Drawable drawable) {
                            nextView.setImageDrawable(drawable);
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        getImageSwitcher().setOutAnimation(slideOut);
    }

    public android.os.Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getRootView().getContext().getMainLooper());
        }
        return handler;
    }

    protected abstract void bindContent(LoopPosterViewInfo data);

    @Override
    protected boolean onUpdateUI(LoopPosterViewInfo data) {
        super.onUpdateUI(data);
        bindContent(data);
        // New data restarts at the first item and drops the preloaded URL. showPoster(0, true)
        // loads the first picture directly because nothing has been preloaded yet.
        currentIndex = 0;
        nextPicUrl = null;
        showPoster(0, true);
        // With zero or one item the timer is cancelled, since there is nothing to cycle; with more
        // it is restarted while shown (onShow starts it otherwise).
        if (getInfo() == null || getInfo().items.size() <= 1) {
            getHandler().removeCallbacks(autoSwitchTask);
        } else if (isShown()) {
            getHandler().removeCallbacks(autoSwitchTask);
            getHandler().postDelayed(autoSwitchTask, switchIntervalMs);
        }
        // Subclasses reset their own switch state after the timer has been set.
        onResetSwitch();
        return true;
    }

    protected abstract LoopPosterViewInfo getInfo();
    /**
     * 展示某一个展示页
     * @param index 展示页序号
     */
    public void showPoster(int index, boolean applyPoster) {
        // Missing data or an out-of-range index does nothing. The displayed item is read from
        // currentIndex, while index drives only this bounds check and the next index; each caller
        // in this class passes currentIndex.
        if (getInfo() == null || index < 0 || index >= getInfo().items.size()) {
            return;
        }
        LoopPosterViewItem itemInfo = getInfo().items.get(currentIndex);
        // The main text is ellipsized to three lines using the title view's paint. The sizes are
        // given in design pixels and converted to screen pixels.
        CharSequence text = ColorParser.ellipsize(titleTextView.getPaint(),
                itemInfo.mainText, 3, AutoDesignUtils.designpx2px(232), AutoDesignUtils.designpx2px(360));
        getSecondaryTextSwitcher().setText(text);
        getTitleView().setText(itemInfo.secondaryText);
        // showNext flips to the other child. With applyPoster false, that child already holds the
        // picture preloaded when the previous slide-out ended.
        getImageSwitcher().showNext();
        if (applyPoster) {
            // With applyPoster true, the picture is loaded straight into the child now showing, as
            // on first display after new data or on reset.
            TVCompatImageView imageView = (TVCompatImageView) getImageSwitcher().getCurrentView();
            GlideServiceHelper.getGlideService().into(imageView, itemInfo.pic, drawable -> setImageDrawable(imageView, drawable));
        }
        setAction(itemInfo.action);
        int nextIndex;
        // Wraps to the first item: with four items, index 3 gives nextIndex 0, so nextPicUrl
        // always names the picture that comes after this one.
        if (index == getInfo().items.size() - 1) {
            nextIndex = 0;
        } else {
            nextIndex = index + 1;
        }
        nextPicUrl = getInfo().items.get(nextIndex).pic;
    }

    @Override
    public void onHide() {
        super.onHide();
        // Hiding stops the cycle; onShow restarts it with a full interval.
        getHandler().removeCallbacks(autoSwitchTask);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Any pending task is removed before posting, so showing twice does not double the
        // switching rate.
        getHandler().removeCallbacks(autoSwitchTask);
        getHandler().postDelayed(autoSwitchTask, switchIntervalMs);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        // On detach the card returns to the first item and loads its picture directly, so it
        // starts from the beginning when shown again.
        currentIndex = 0;
        showPoster(currentIndex, true);
    }
}
