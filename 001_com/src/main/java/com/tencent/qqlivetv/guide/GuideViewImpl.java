/*
 * Drives a step-by-step guide popup. It inflates a bound layout and loads a guide through
 * GuideManager, either by the stored guide id or by place and kind. It then observes the view
 * model's current step and finish flag to redraw the poster and up to two buttons. Key presses,
 * button clicks and EventBus ActionHolder events all go through handleAction, which either
 * advances the view model or dismisses the host. EventBus registration follows the activity
 * lifecycle: register on resume, unregister on pause. onHide must run to attach the observers and
 * start loading, and frequency limiters are recorded at most once per instance.
 */
package com.tencent.qqlivetv.guide;

import guide.GuideContentViewModel;

import guide.GuideKeyHandler;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvFrequencyLimit.FrequencyLimiters;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoGuide.FullScreenDisplay;
import com.lanvenex.video.data.jce.tvVideoGuide.Guide;
import com.lanvenex.video.data.jce.tvVideoGuide.GuideButton;
import com.lanvenex.video.data.jce.tvVideoGuide.GuidePoster;
import com.lanvenex.video.data.jce.tvVideoGuide.PopUpAgeRangeDisplay;
import com.lanvenex.video.data.jce.tvVideoGuide.PopUpPosterDisplay;
import com.lanvenex.video.data.jce.tvVideoGuide.StepInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ottglideservice.ITVGlideService;
import com.tencent.qqlivetv.uikit.lifecycle.IgnoreStateRule;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.databinding.HiveCardBinding5;

import app.detail2.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.follow.event.ActionHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.home.HomeGuideHelper;

import app.ui.logotext.CPLogoTextViewCurveW260H72Model;

import app.home.layout.TvViewJceConvert;

import app.keys.KeyEventUtils2;

import app.frequency.FrequencyController;

import app.perf2.MainThreadIoOptHelper;

import app.uikit.model.ModelGroupImpl;

public class GuideViewImpl implements GuideKeyHandler {
    private static final String TAG = "GuideViewImpl";

    /**
     * Values of StepInfo.step_display_type that updateStep handles. Any other value skips the
     * poster and button updates but still rebinds reporting.
     */
    private static final int STEP_DISPLAY_FULL_SCREEN = 1;
    private static final int STEP_DISPLAY_POSTER = 2;
    private static final int STEP_DISPLAY_AGE_RANGE = 3;

    private final TVActivity activity;
    private final LifecycleOwner lifecycleOwner;
    private final GuideHost guideHost;
    private final ModelGroupImpl itemManager;
    /**
     * Holds the title (used as the guide id, see onPlaceGuideLoaded), the subtitle (the place),
     * the kind, the step state and the finished flag that this class reads and observes.
     */
    public final GuideContentViewModel guideState;
    /**
     * Only null-checked, in updateForAgeRangeStep. When it is null, an age-range step returns
     * early and keeps the previous step's buttons.
     */
    private final int[] anchorPos;
    /**
     * Models for the two button slots, coverView and badgeView. Each is null while its slot is
     * hidden, because updateButton creates it lazily and returns null after tearing it down.
     */
    private CPLogoTextViewCurveW260H72Model firstButton;
    private CPLogoTextViewCurveW260H72Model secondButton;
    private final HiveCardBinding5 binding;
    /**
     * Set only after limiters are actually recorded. Later calls to applyFrequencyLimiters from
     * either start path then return immediately.
     */
    private boolean frequencyLimitApplied = false;

    //定义发送todo-action，让相关的处理流程处理
    private final Action nextStepAction = new Action(239, new HashMap<>());
    private final Action endGuideAction = new Action(233, new HashMap<>());

    //生命周期观察者，在前台时注册EventBus以接收action
    private final TvLifecycleObserver lifecycleObserver = new TvLifecycleObserver() {
        // Other lifecycle events are ignored. The isRegistered checks make repeated resume or
        // pause events harmless, since EventBus rejects a second register of the same subscriber.
        @Override
        public void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
            switch (event.getEvent()) {
                case ON_PAUSE:
                    if (InterfaceTools.getEventBus().isRegistered(GuideViewImpl.this)) {
                        InterfaceTools.getEventBus().unregister(GuideViewImpl.this);
                    }
                    break;
                case ON_RESUME:
                    if (!InterfaceTools.getEventBus().isRegistered(GuideViewImpl.this)) {
                        InterfaceTools.getEventBus().register(GuideViewImpl.this);
                    }
                    break;
            }
        }

        @Override
        public boolean isIgnoreAddingStates() {
            return IgnoreStateRule.isIgnoreAddingStates(this);
        }
    };

    /**
     * createBinding runs last because it reads activity, guideState and guideHost. It also pushes
     * the background to the host, so the host must accept calls during construction. Nothing is
     * loaded until onHide.
     */
    GuideViewImpl(TVActivity context, LifecycleOwner lifecycleOwner, GuideHost guideHost, ModelGroupImpl itemManager, GuideContentViewModel guideState, int[] anchorPos) {
        this.activity = context;
        this.lifecycleOwner = lifecycleOwner;
        this.guideHost = guideHost;
        this.itemManager = itemManager;
        this.guideState = guideState;
        this.anchorPos = anchorPos;
        this.binding = createBinding();

        context.getTVLifecycle().addObserver(lifecycleObserver);
    }

    // 处理全屏引导
    private void updateForFullScreen(StepInfo stepInfo) {
        // Missing data or a missing poster returns early, leaving the previous step's poster and
        // buttons in place.
        FullScreenDisplay data = stepInfo.getData(FullScreenDisplay.class);
        if (data == null) {
            TVCommonLog.w(TAG, "updateForFullScreen: invalid step data for PopUpPosterDisplay");
            return;
        }
        GuidePoster guidePoster = data.poster;
        if (guidePoster == null) {
            TVCommonLog.w(TAG, "updateForFullScreen: poster is null");
            return;
        }
        bindPoster(guidePoster);

        // Full-screen steps always pass null, so any button from an earlier step is torn down and
        // both slots are hidden.
        firstButton = updateButton(firstButton, binding.coverView, null);
        secondButton = updateButton(secondButton, binding.badgeView, null);
    }

    // 从GuideStep更新当前显示的配置，比如海报信息、按钮信息
    private void updateForPosterStep(StepInfo stepInfo) {
        PopUpPosterDisplay data = stepInfo.getData(PopUpPosterDisplay.class);
        if (data == null) {
            TVCommonLog.w(TAG, "updateForPosterStep: invalid step data for PopUpPosterDisplay");
            return;
        }
        GuidePoster guidePoster = data.poster;
        if (guidePoster == null) {
            TVCommonLog.w(TAG, "updateForFullScreen: poster is null");
            return;
        }
        bindPoster(guidePoster);
        // Only the first two entries are used. With one button the first slot is shown and the
        // second is removed. With three buttons the third is ignored.
        int size = data.buttons != null ? data.buttons.size() : 0;
        if (size > 0) {
            firstButton = updateButton(firstButton, binding.coverView, data.buttons.get(0));
        } else {
            firstButton = updateButton(firstButton, binding.coverView, null);
        }
        if (size > 1) {
            secondButton = updateButton(secondButton, binding.badgeView, data.buttons.get(1));
        } else {
            secondButton = updateButton(secondButton, binding.badgeView, null);
        }
    }

    private void bindPoster(GuidePoster guidePoster) {
        // 设置海报
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.iconView.getLayoutParams();
        // The poster size comes in design pixels and is converted to screen pixels before
        // relayout. The cast assumes iconView sits in a ConstraintLayout.
        layoutParams.width = AutoDesignUtils.designpx2px(guidePoster.poster_width);
        layoutParams.height = AutoDesignUtils.designpx2px(guidePoster.poster_height);
        binding.iconView.requestLayout();

        RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(binding.iconView).asDrawable().load(guidePoster.pic);
        ITVGlideService glideService = GlideServiceHelper.getGlideService();
        // The loaded drawable is applied through setImageDrawable as the callback, using the
        // builder made from the same Glide service.
        glideService.into(binding.iconView, builder, binding.iconView::setImageDrawable);
    }

    //进入每个引导步骤，上报对应的DTReport
    private void bindStepDtReport(DTReportInfo report) {
        AutoConstraintLayout reportLayout = binding.actionLayout;
        // An empty report still clears the previous step's element params, so the old eid is not
        // reported for this step.
        if (report == null || report.reportData == null || report.reportData.isEmpty()) {
            TVCommonLog.w(TAG, "bindStepDtReport - report data empty.");
            //解绑
            DatongReportHelper.resetElementParams(reportLayout);
            return;
        }
        // A missing key gives null. The reuse identifier joins eid and step_idx, so eid "btn" with
        // step_idx "1" gives "btn_1", and a missing value appears as the text null.
        String eid = report.reportData.get("eid");
        String stepIdx = report.reportData.get("step_idx");

        //解绑 避免重复
        DatongReportHelper.resetElementParams(reportLayout);
        //添加eid数据
        DatongReportHelper.setElementId(reportLayout, eid);
        //添加step数据
        DatongReportHelper.setElementParams(reportLayout, report.reportData);

        //添加可遍历属性到exposure, click事件
        DatongReportHelper.setElementReuseIdentifier(reportLayout, eid + "_" + stepIdx);
    }

    //初始化GuideButton单个按钮时，组装按钮的opr、显示文本、点击跳转等信息
    private ItemInfo buildItemInfo(GuideButton guideButton) {
        LogoTextViewInfo viewInfo = new LogoTextViewInfo();//封装按钮的文本、图标等信息
        // The type is fixed at 1 for every guide button.
        viewInfo.logoTextType = 1;
        viewInfo.mainText = guideButton.text;
        viewInfo.logoPic = guideButton.icon;
        viewInfo.focusLogoPic = guideButton.focus_icon;

        //构建View实例，用于对单个按钮文本、跳转等进行重组
        View view = new View();
        view.viewType = 114;
        view.subViewType = 1;
        // Both the serialized bytes and the object are stored, so getLogoTextViewInfo returns
        // mData directly without converting.
        view.viewData = viewInfo.toByteArray();
        view.mData = viewInfo;

        //构建ItemInfo实例，包含按钮的view、上报信息和点击action
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.view = view;
        itemInfo.dtReportInfo = guideButton.dt_report;
        itemInfo.action = guideButton.action;
        return itemInfo;
    }

    /**
     * Checks in this order: the cached mData object, then null if there are no bytes, otherwise a
     * conversion from the bytes. Items from buildItemInfo always take the first branch.
     */
    private LogoTextViewInfo getLogoTextViewInfo(ItemInfo itemInfo) {
        View view = itemInfo.view;
        if (view == null) {
            return null;
        }
        if (view.mData instanceof LogoTextViewInfo) {
            return (LogoTextViewInfo) view.mData;
        } else if (view.viewData == null) {
            return null;
        }
        return TvViewJceConvert.convertItemInfo(LogoTextViewInfo.class, itemInfo);
    }

    // 根据步骤配置的按键切换下一步或结束引导
    private boolean handleCustomAction(int keyCode) {
        // The step lists hold tab types produced by keyMatches, not raw key codes.
        // next_step_keycodes is checked first, so a key listed in both lists advances the step.
        StepInfo stepInfo = guideState.getFirstStep();
        if (stepInfo == null) {
            TVCommonLog.w(TAG, "cannot handle custom action, stepInfo is null");
            return false;
        }
        if (ListUtils.isEmpty(stepInfo.next_step_keycodes) && ListUtils.isEmpty(stepInfo.end_guide_keycodes)) {
            TVCommonLog.w(TAG, "cannot handle custom action, no handle keycodes");
            return false;
        }
        if (keyMatches(stepInfo.next_step_keycodes, keyCode)) {
            handleAction(nextStepAction);
            return true;
        } else if (keyMatches(stepInfo.end_guide_keycodes, keyCode)) {
            handleAction(endGuideAction);
            return true;
        }
        return false;
    }

    // 根据当前GuideStep更新视图和上报
    private void updateStep(StepInfo stepInfo) {
        // A null step, for example before any step is set, changes nothing. Reporting is bound
        // before the display switch, so even unknown display types rebind it.
        if (stepInfo == null) {
            return;
        }
        //进入到当前引导步骤，更新上报
        bindStepDtReport(stepInfo.dt_report);
        int stepDisplayType = stepInfo.step_display_type;

        // 海报弹窗
        if (stepDisplayType == STEP_DISPLAY_POSTER) {

            updateForPosterStep(stepInfo);

        } else if (stepDisplayType == STEP_DISPLAY_FULL_SCREEN) {

            updateForFullScreen(stepInfo);

        } else if (stepDisplayType == STEP_DISPLAY_AGE_RANGE) {//只会有弹窗，不会有按钮

            updateForAgeRangeStep(stepInfo);

        }

        AutoConstraintLayout reportLayout = binding.actionLayout;
        // Traverse params are set only when the helper flag is on and the step has a dt_report.
        // Otherwise they are cleared through a call that takes no view.
        if (MainThreadIoOptHelper.isDtTraversePage() && stepInfo.dt_report != null) {
            DatongReportHelper.setTraversePageParams(reportLayout, stepInfo.dt_report.reportData, false);
        } else {
            DatongReportHelper.clearTraversePageParams();
        }
    }

    private HiveCardBinding5 createBinding() {
        // Inflated with no parent and without attaching. The host gets the root through getView.
        HiveCardBinding5 binding = DataBindingUtil.inflate(activity.getLayoutInflater(), ResourceIds2.resIdLowerA3, null, false);
        binding.setItem(guideState);
        guideHost.updateBackground(new ColorDrawable(DrawableGetter.getColor(ResourceIds.guideBackground)));
        return binding;
    }

    private boolean keyMatches(ArrayList<Integer> keys, int keyCode) {
        // An empty or null list rejects the key before any mapping.
        if (ListUtils.isEmpty(keys)) {
            TVCommonLog.w(TAG, "key not valid, keys is null");
            return false;
        }
        int tabType = HomeGuideHelper.mapGuideTabType(keyCode);
        // A mapped value of 0 means the key has no tab type, and it is rejected even if a list
        // contains 0.
        if (tabType == 0) {
            TVCommonLog.w(TAG, "key code is not valid");
            return false;
        }
        return keys.contains(tabType);
    }

    private void onButtonClicked(ItemInfo itemInfo, android.view.View view) {
        // The click is reported before the action runs, so it is still recorded when the action
        // dismisses the host.
        EventCollector.getInstance().onViewClicked(view);
        handleAction(itemInfo.action);
    }

    private void onDismissChanged(Boolean aBoolean) {
        // Only true dismisses; false is ignored.
        if (aBoolean.booleanValue()) {
            guideHost.dismiss();
        }
    }

    //根据指定的place_id和kind查找引导
    private void onPlaceGuideLoaded(String placeId, int kind, List<String> placeIds) {
        Guide guide = GuideManager.getInstance().findGuide(placeId, kind);
        // The passed place-id list is not used. The guide is looked up again by place and kind, and
        // its id is stored as the title for loadGuide.
        if (guide == null) {
            // When no guide is found, a toast is shown and the host is dismissed. On success the
            // guide id is stored as the title, so this path ends in the same
            // applyFrequencyLimiters and loadGuide calls as the title path in loadGuideOnStart.
            showErrorAndDismiss("guide for placeId " + placeId + " is requested but no valid guide found.");
            return;
        }
        guideState.setTitle(guide.guide_id);
        applyFrequencyLimiters();
        loadGuide();
    }

    private void onGuideResourceLoaded(String guideId, Guide guide) {
        // Clears the visible flag that loadGuideOnStart set, whether the load succeeded or failed.
        guideState.setVisible(false);
        if (guide == null) {
            showErrorAndDismiss("Failed to loadResource for " + guideId);
            return;
        }
        setGuide(guide);
    }

    private void loadGuide() {
        GuideManager.getInstance().loadGuideResources(guideState.getTitle(), this::onGuideResourceLoaded);
    }

    private void applyFrequencyLimiters() {
        // If the guide or its limiters are missing, the method returns without setting the flag,
        // so a later call can still record them.
        if (frequencyLimitApplied) {
            return;
        }
        Guide guide = GuideManager.getInstance().getGuide(guideState.getTitle());
        if (guide == null) {
            return;
        }
        FrequencyLimiters limiters = guide.frequency_limiters;
        if (limiters == null) {
            return;
        }
        FrequencyController.recordLimiters(limiters);
        frequencyLimitApplied = true;
    }

    private void setGuide(Guide guide) {
        guideState.setVisible(false);
        guideState.setGuide(guide);
    }

    private void showErrorAndDismiss(String error) {
        // Logs the detail, shows a generic load-failure toast, then dismisses.
        TVCommonLog.e(TAG, error);
        TipsToastManager.getInstance().showResourceText(R.string.guideLoadFailed);
        guideHost.dismiss();
    }

    //年龄段弹窗
    private void updateForAgeRangeStep(StepInfo stepInfo) {
        // Only validates the step. No poster is bound for this type, and both button slots are
        // cleared below.
        PopUpAgeRangeDisplay data = stepInfo.getData(PopUpAgeRangeDisplay.class);
        if (data == null) {
            TVCommonLog.w(TAG, "updateChildList: invalid step data for PopUpPosterDisplay");
            return;
        }
        if (anchorPos == null) {
            TVCommonLog.w(TAG, "updateChildList: anchorPos is null");
            return;
        }

        //年龄段弹窗不显示按钮
        firstButton = updateButton(firstButton, binding.coverView, null);
        secondButton = updateButton(secondButton, binding.badgeView, null);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Key-up and other actions return false so they are not consumed.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        boolean isTwoButton = false;
        if (binding.coverView.getVisibility() == android.view.View.VISIBLE && binding.badgeView.getVisibility() == android.view.View.VISIBLE) {
            isTwoButton = true;
        } else {
            isTwoButton = false;
        }

        // When both slots are visible no key is consumed here, so the event is left to other
        // handling.
        if (isTwoButton) {
            return false;
        }

        int keyCode = event.getKeyCode();
        // Confirm always advances, and showNextStep decides what happens on the last step.
        // DPAD_RIGHT advances only before the last step, so on the last step it falls through to
        // the step's custom key lists.
        if (KeyEventUtils2.isConfirmKey(keyCode)) {
            handleAction(nextStepAction);
            return true;
        } else if (!guideState.isLastStep() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            handleAction(nextStepAction);
            return true;
        } else if (handleCustomAction(event.getKeyCode())) {
            return true;
        }

        return false;
    }

    @Override
    public void onHide() {
        // Observers are bound to lifecycleOwner, so LiveData stops delivering when that owner is
        // not active. Loading starts only after the observers are in place, so the first step
        // update is received.
        guideState.getStepInfo().observe(lifecycleOwner, this::updateStep);
        guideState.getFinished().observe(lifecycleOwner, this::onDismissChanged);

        loadGuideOnStart();
    }

    @Override
    public android.view.View getView() {
        return binding.getRoot();
    }


    /**
     * Creates the model once for a non-null button, then refreshes its item, data, listener,
     * visibility and countdown. For a null button with an existing model it stops the countdown,
     * clears the model, removes it from itemManager, hides the slot and returns null. A null
     * button with no model only hides the slot. Callers must store the returned model.
     */
    CPLogoTextViewCurveW260H72Model updateButton(CPLogoTextViewCurveW260H72Model model, HiveView buttonView, GuideButton guideButton) {
        if (guideButton != null) {
            if (model == null) {
                model = new CPLogoTextViewCurveW260H72Model() {
                    @Override
                    protected void applyLogoSize(int logoType) {
                        setViewSize(360, 72);
                    }

                    @Override
                    protected String getReportKey() {
                        // The step index is read at call time, so a base key "k" at step 2 reports
                        // "k_2".
                        return super.getReportKey() + "_" + guideState.getStepIndex();
                    }
                };
                model.initView(buttonView);
                itemManager.addViewModel(model);
            }
            ItemInfo itemInfo = buildItemInfo(guideButton);
            model.updateItemInfo(itemInfo);

            LogoTextViewInfo viewInfo = getLogoTextViewInfo(itemInfo);
            // Falls back to an empty info so the model never receives null data.
            model.updateViewData(viewInfo != null ? viewInfo : new LogoTextViewInfo());

            // The listener is replaced on each update so it captures this step's itemInfo and
            // action.
            model.setOnClickListener((view) -> {
                onButtonClicked(itemInfo, view);
            });
            buttonView.setVisibility(android.view.View.VISIBLE);
            // A value of 5 starts a countdown with 5. Zero or a negative value stops any countdown
            // left from the previous step.
            if (guideButton.countdown_second > 0) {
                model.startCountdown(guideButton.countdown_second);
            } else {
                model.stopCountdown();
            }
        } else if (model != null) {
            model.stopCountdown();
            model.setItemInfo(null);
            model.setData(null);
            model.setOnClickListener(null);
            itemManager.removeViewModel(model);
            buttonView.setVisibility(android.view.View.GONE);
            model = null;
        } else {
            buttonView.setVisibility(android.view.View.GONE);
        }
        return model;
    }

    public void handleAction(Action action) {
        // Once dismissed, late keys, clicks or EventBus actions do nothing, so they can neither
        // dismiss again nor change the step.
        if (guideHost.isDismissed()) {
            return;
        }
        switch (action.actionId) {
            case 0:
            // actionId 0 dismisses the same way as 233. Ids other than 0, 233 and 239 are ignored
            // here.
            case 233:
                // dismiss directly
                guideHost.dismiss();
                break;
            case 239:
                guideState.showNextStep();
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, and only while registered, which lasts from resume to pause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionTriggered(ActionHolder holder) {
        handleAction(holder.action);
    }

    void loadGuideOnStart() {
        // The title path is preferred over the place path. If both are empty nothing loads and the
        // visible flag stays true.
        guideState.setVisible(true);
        String guideTitle = guideState.getTitle();
        String place = guideState.getSubtitle();
        int kind = guideState.getKind();
        if (!TextUtils.isEmpty(guideTitle)) {
            applyFrequencyLimiters();
            loadGuide();
        } else if (!TextUtils.isEmpty(place)) {
            GuideManager.getInstance().loadGuide(place, (guides) -> {
                onPlaceGuideLoaded(place, kind, guides);
            });
        }
    }
}
