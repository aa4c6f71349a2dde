/*
 * Drives a two-part card from IntroLogoTextViewInfo: a profile intro presenter in the right hive
 * view and, when the item converts to LogoTextViewInfo, a logo-text presenter with an arrow in the
 * left hive view. Both are created lazily in onUpdateUI, added as children, and removed in
 * onStop2, so the next update builds them again. The left container is focusable only while its
 * presenter exists, and resolveAction prefers that presenter's action while it holds focus. On
 * show, the left view's margin is updated after 50 ms so it sits past the intro's width plus 24
 * design pixels.
 */
package app.feeds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;
import com.lanvenex.video.data.jce.tvVideoSuper.IntroLogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.viewmodels.GenericGridViewModel;
import com.tencent.qqlivetv.arch.yjviewutils.BackgroundColorCallback;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import app.databinding.TwoHiveBinding2;
import app.home.layout.TvViewJceConvert;
import app.ui.logotext.LogoTextRightArrowH56Presenter;

public class LogoTextCardViewModel extends GenericGridViewModel<IntroLogoTextViewInfo>
        implements BackgroundColorCallback {

    /**
     * Holds the ProfileIntroViewModel bound to the right hive view; it is null before the first
     * update and after onStop2.
     */
    protected ProfileIntroViewModel logoTextPresenter;

    /**
     * Presenter for the left hive view; it is null whenever the data carries no convertible
     * logo-text item.
     */
    private LogoTextRightArrowH56Presenter logoTextView;

    private TwoHiveBinding2 binding;

    /**
     * Uses the intro presenter's width unless it reports 0, with 344 as the default. For example,
     * 344 plus 24 gives 368 design pixels, which designpx2px converts to screen pixels. Nothing
     * changes unless the params are MarginLayoutParams.
     */
    private void updateLeftMargin() {
        ViewGroup.LayoutParams params = binding.leftHive.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            int introWidth = 344;
            if (logoTextPresenter != null) {
                introWidth = logoTextPresenter.getIntroWidth() != 0 ? logoTextPresenter.getIntroWidth() : introWidth;
            }
            mp.leftMargin = AutoDesignUtils.designpx2px(introWidth + 24);
            binding.leftHive.setLayoutParams(mp);
        }
    }

    /**
     * Returns the presenter the caller must keep: the same or a new instance when data converts,
     * and null after teardown otherwise.
     */
    private LogoTextRightArrowH56Presenter bindLogoText(LogoTextRightArrowH56Presenter presenter, HiveView hiveView, ItemInfo itemInfo) {
        // A null item skips conversion and takes the teardown branch.
        LogoTextViewInfo data = itemInfo == null ? null : TvViewJceConvert.convertItemInfo(LogoTextViewInfo.class, itemInfo);
        if (data != null) {
            if (presenter == null) {
                presenter = new LogoTextRightArrowH56Presenter();
                presenter.initView(hiveView);
                // Added as a child only when created; later binds reuse the same instance.
                addChild(presenter);
            }

            presenter.updateItemInfo(itemInfo);
            presenter.setData(data);
            // Listeners are set again on each bind so this view model receives the presenter's
            // focus and click events.
            presenter.setOnFocusChangeListener(this);
            presenter.setOnClickListener(this);
        } else {
            // A missing or unconvertible item detaches listeners and removes the child so a
            // recycled card holds no stale logo text.
            if (presenter != null) {
                presenter.setOnFocusChangeListener(null);
                presenter.setOnClickListener(null);
                removeChild(presenter);
                presenter = null;
            }
        }
        return presenter;
    }

    private ProfileIntroViewModel createPresenter() {
        return new ProfileIntroViewModel();
    }

    private HiveView getContainerView() {
        return binding.leftHive;
    }

    private int getLayoutId() {
        return ResourceIds2.logoTextCardLayout;
    }

    private HiveView getIntroView() {
        return binding.rightHive;
    }

    /**
     * Inflated without attaching to the parent; onCreateView attaches the root through attachView.
     */
    private void inflateBinding(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutId(), parent, false);
    }

    /**
     * Sets the new views to their state before any data: the intro view never takes focus, and
     * the left container takes none while it holds no logo-text presenter.
     */
    private void prepareView() {
        getIntroView().setFocusable(false);
        getIntroView().setFocusableInTouchMode(false);
        getContainerView().setFocusable(false);
        getContainerView().setFocusableInTouchMode(false);
    }

    @Override
    public Boolean isReportEnabled() {
        return Boolean.FALSE;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        inflateBinding(parent);
        attachView(binding.getRoot());
        prepareView();
        setEnabled(false);
    }

    @Override
    public void onBackgroundColor(BackgroundColor color) {
        if (logoTextPresenter != null) {
            logoTextPresenter.onBackgroundColor(color);
        }
    }

    protected Class<IntroLogoTextViewInfo> getViewDataClass() {
        return IntroLogoTextViewInfo.class;
    }

    @Override
    protected boolean onUpdateUI(IntroLogoTextViewInfo data) {
        // Null data reports failure without touching the presenters.
        if (data == null)
            return false;

        if (logoTextPresenter == null) {
            logoTextPresenter = createPresenter();
            logoTextPresenter.initView(getIntroView());
            // Focusability is cleared again after initView so the intro view stays out of focus.
            getIntroView().setFocusable(false);
            getIntroView().setFocusableInTouchMode(false);
            addChild(logoTextPresenter);
        }
        logoTextPresenter.setData(data.introInfo);

        logoTextView = bindLogoText(logoTextView, getContainerView(), data.logoTextItem);
        // Focusability follows whether a logo-text presenter exists, so an empty left side cannot
        // take focus.
        getContainerView().setFocusable(logoTextView != null);
        getContainerView().setFocusableInTouchMode(logoTextView != null);
        // 上报
        DatongReportHelper.report(getItemInfo(), data.logoTextItem);
        return true;
    }

    /**
     * While the left presenter is focused, its action is used. If that action is null, the intro
     * presenter's action is returned as it is, even when null. In every other case the super
     * action is used.
     */
    @Override
    public Action resolveAction() {
        Action action = null;
        if (logoTextView != null && logoTextView.isFocusedState()) {
            action = logoTextView.resolveAction();
            if (action == null && logoTextPresenter != null) {
                return logoTextPresenter.resolveAction();
            }
        }
        return action == null ? super.resolveAction() : action;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        if (logoTextView != null) {
            logoTextView.setOnFocusChangeListener(null);
            logoTextView.setOnClickListener(null);
            removeChild(logoTextView);
            logoTextView = null;
        }

        if (logoTextPresenter != null) {
            removeChild(logoTextPresenter);
            logoTextPresenter = null;
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (logoTextView != null) {
            // The margin update is posted 50 ms later on the root layout, and only when a left
            // presenter exists.
            binding.rootLayout.postDelayed(() -> LogoTextCardViewModel.this.updateLeftMargin(), 50);
        }
    }

    @Override
    public boolean hasRecycleModel() {
        return true;
    }
}
