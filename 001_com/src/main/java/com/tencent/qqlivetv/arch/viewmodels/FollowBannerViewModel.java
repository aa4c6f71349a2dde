/*
 * Builds a banner from a GridInfo. The first item fills a background child. Later items with
 * banner_button_type 1 or 2 fill a follow button and a membership button, and each child is
 * created lazily inside the inflated layout. A click on either button copies that button's item
 * into this model and forwards it to the model's own click listener. Event-bus events refresh the
 * follow label and show result toasts, and the first onShow starts a delayed chain that slides the
 * buttons in and then shows a guide tip.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DtReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.util.Map;

import androidx.databinding.DataBindingUtil;

import app.databinding.LinearLayoutBinding2;
import app.follow.event.PassThroughTwentySeven;
import app.follow.event.TitlePair;
import app.home.layout.TvViewJceConvert;
import app.util.GameSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带关注、开通会员按钮的 banner
 */
public class FollowBannerViewModel extends ChildGroupViewModel<GridInfo> {
    private LinearLayoutBinding2 binding;
    private LayoutInflater inflater;
    private String areaId = "";

    private boolean isFollowed;
    private boolean tipShown;
    private Handler mainHandler;

    public View tipView;
    // 关注按钮
    private LogoTextViewModel17 followViewModel;

    // 开通会员按钮
    public LogoTextViewModel17 favoriteViewModel;

    // 背景图
    private BannerHorizontalBgViewModel areaViewModel;

    /**
     * 初始化背景 banner
     */
    private BannerHorizontalBgViewModel ensureAreaViewModel() {
        // The background colour is parsed from areaId only at creation, so setAreaId must come
        // before the first bind to take effect.
        if (areaViewModel == null) {
            areaViewModel = new BannerHorizontalBgViewModel();
            areaViewModel.parseBgColor(areaId);
            areaViewModel.createView(binding.leftLayout);
            binding.leftLayout.addView(areaViewModel.getItemView());
            addChild(areaViewModel);
        }
        return areaViewModel;
    }

    private LogoTextViewModel17 ensureFollowViewModel() {
        if (followViewModel == null) {
            followViewModel = new LogoTextViewModel17();
            // Style 1 here and style 2 in ensureFavoriteViewModel set the two buttons apart. Only
            // this button is bound to DT reporting.
            followViewModel.setStyle(1);
            followViewModel.createView(binding.bottomLayout);
            followViewModel.setOnClickListener(this::onFollowClick);
            binding.bottomLayout.addView(followViewModel.getItemView());
            DtReportHelper.bindReportInfo(followViewModel.getItemView(), followViewModel.getReportKey());
            this.addChild(followViewModel);
        }
        return followViewModel;
    }
    private Handler getMainHandler() {
        // Created lazily from the item view's context, so createView must have run. Every delayed
        // task shares this handler, which lets onDetachLifecycle cancel them.
        if (mainHandler == null) {
            mainHandler = new Handler(getItemView().getContext().getMainLooper());
        }
        return mainHandler;
    }
    private LogoTextViewModel17 ensureFavoriteViewModel() {
        if (favoriteViewModel == null) {
            favoriteViewModel = new LogoTextViewModel17();
            favoriteViewModel.setStyle(2);
            favoriteViewModel.createView(binding.rightLayout);
            favoriteViewModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    EventCollector.getInstance().onViewClicked(v);
                    // Copies the button's item onto this model before forwarding, so the shared
                    // click listener acts on the membership item.
                    setItemInfo(favoriteViewModel.getItemInfo());
                    getOnClickListener().onClick(v);
                }
            });
            binding.rightLayout.addView(favoriteViewModel.getItemView());
            this.addChild(favoriteViewModel);
        }
        return favoriteViewModel;
    }

    private void onFollowClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        ItemInfo itemInfo = followViewModel.getItemInfo();
        // Adds the background picture to the follow action's args before forwarding. This needs a
        // non-null action and args map on the follow item, and it creates the background child if
        // it is absent.
        Value bgPicValue = new Value();
        bgPicValue.valueType = 3;
        bgPicValue.strVal = ensureAreaViewModel().getBannerPic();

        itemInfo.action.actionArgs.put("topic_follow_url", bgPicValue);
        setItemInfo(followViewModel.getItemInfo());
        getOnClickListener().onClick(view);
    }

    private void showTipIfNeeded() {
        showAreaTip();
    }

    /**
     * Delayed chain started by onShow. After 2000 ms, tipTask slides the membership button in and
     * queues favoriteRefreshTask. 100 ms later, that task slides the follow button in and queues
     * followRefreshTask. 400 ms after that, the tip is shown, about 2.5 s in all.
     */
    private Runnable followRefreshTask = () -> showTipIfNeeded();
    private Runnable favoriteRefreshTask = () -> refreshFollowDelayed();
    private Runnable tipTask = () -> refreshFavoriteDelayed();

    private void refreshFollowDelayed() {
        getMainHandler().postDelayed(followRefreshTask, 400);
        if (followViewModel != null) {
            followViewModel.slideIn();
        }
    }

    private void refreshFavoriteDelayed() {
        getMainHandler().postDelayed(favoriteRefreshTask, 100);
        if (favoriteViewModel != null) {
            favoriteViewModel.slideIn();
        }
    }

    /**
     * 更新关注按钮的曝光上报参数
     */
    private void reportImpression() {
        // Sets the element id from the follow state and copies it into the impression params as
        // eid. When no params exist, null is passed on.
        String _eid = DtReportHelper.followOrCollect(isFollowed, false);
        DtReportHelper.setElementId(followViewModel.getItemView(), _eid);
        Map<String, Object> params = DtReportHelper.getReportParams("dt_imp", followViewModel.getItemView());
        if (params != null) {
            params.put("eid", _eid);
        }
        DtReportHelper.setElementIdAndParams(followViewModel.getItemView(), _eid, params);
        DtReportHelper.setElementParams(followViewModel.getItemView(), params);
    }

    private void refreshFollowState() {
        Action action = followViewModel.resolveAction();
        // Without an area_id argument, isFollowed keeps its previous value. With one, a stored
        // topic with a non-empty topic_id counts as followed.
        Map<String, Value> actionArgs = action == null ? null : action.actionArgs;
        Value areaValue = actionArgs == null ? null : actionArgs.get("area_id");
        if (areaValue != null) {
            TopicInfo topicInfo = FollowManager.getTopicInfo(areaValue.strVal);
            if (topicInfo != null && !TextUtils.isEmpty(topicInfo.topic_id)) {
                isFollowed = true;
            } else {
                isFollowed = false;
            }
        }

        // The label, the loading flag and the element id all follow isFollowed, so display and
        // reporting agree.
        if (isFollowed) {
            followViewModel.setTitleText(ApplicationConfig.getAppContext().getString(R.string.followedLabel), false);
        } else {
            followViewModel.setTitleText(null, true);
        }
        followViewModel.setLoading(isFollowed);
        DtReportHelper.setElementId(followViewModel.getItemView(), DtReportHelper.followOrCollect(isFollowed, false));
        Map<String, Object> params = DtReportHelper.getReportParams("dt_imp", followViewModel.getItemView());
        DtReportHelper.setElementParams(followViewModel.getItemView(), params);
    }

    public Boolean isFocusStyleEnabled() {
        return false;
    }

    @Override
    public void createView(ViewGroup parent) {
        inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false, so the root is not added to parent here.
        this.binding = DataBindingUtil.inflate(inflater, ResourceIds2.followBannerLayout, parent, false);
        onViewCreated(binding.getRoot());
    }

    public ItemViewModel getActiveViewModel() {
        // Prefers the follow button, and returns null when neither button has been built.
        if (followViewModel != null) {
            return followViewModel;
        }
        return favoriteViewModel;
    }

    public void updateFavoriteText(GridInfo gridInfo) {
        if (gridInfo == null || gridInfo.getItems() == null) {
            return;
        }
        // Only items 1 and 2 are checked, so with five items, items 3 and 4 are ignored. The title
        // is set in a callback, and only if the membership button already exists.
        if (gridInfo.getItems().size() <= 1) {
            return;
        }
        for (int i = 1; i < gridInfo.items.size(); i++) {
            if (i > 2) {
                break;
            }
            Value buttonType = gridInfo.getItems().get(i).extraData.get("banner_button_type");
            if (buttonType != null && buttonType.intVal == 2) {
                ItemInfo info = gridInfo.getItems().get(i);
                parseViewData(info, LogoTextViewInfo.class, "", new TvViewJceConvert.ConvertCallback<LogoTextViewInfo>() {
                    @Override
                    public void onConverted(LogoTextViewInfo viewInfo, String exceptionMsg) {
                        if (viewInfo != null) {
                            if (favoriteViewModel != null) {
                                favoriteViewModel.setTitleText(viewInfo.mainText, false);
                            }
                        }
                    }
                });
            }
        }
    }

    public void bindData(GridInfo data) {
        super.updateViewData(data);
        // With no items, only the base data is stored. Item 0 always feeds the background, and
        // later items are routed by type, with other types skipped. A second item of the same type
        // updates the same child again. extraData is read without a null check.
        if (data.getItems().size() < 1) {
            return;
        }
        ensureAreaViewModel().updateItemInfo(data.getItems().get(0));

        for (int i = 1; i < data.getItems().size(); i++) {
            Value buttonType = data.getItems().get(i).extraData.get("banner_button_type");
            if (buttonType != null && buttonType.intVal == 1) {
                // Passing null to showFollowResultToast shows no toast but refreshes the follow
                // label and the impression report for the new item.
                ensureFollowViewModel().updateItemInfo(data.getItems().get(i));
                // 刷新
                showFollowResultToast(null);
            } else if (buttonType != null && buttonType.intVal == 2) {
                ensureFavoriteViewModel().updateItemInfo(data.getItems().get(i));
            }
        }
    }

    @Override
    public void setGridInfo(GridInfo data) {
        super.setGridInfo(data);
        bindData(data);
    }

    /**
     * 设置area，用作关注收藏
     */
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(final PassThroughTwentySeven event) {
        // Follow updates are ignored until a follow button exists.
        if (followViewModel == null) {
            return;
        }
        refreshFollowState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowEventCloud(TitlePair event) {
        showFollowResultToast(event);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // The guard prevents a second registration when the lifecycle owner is attached again.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * 显示关注结果toast
     */
    public void showFollowResultToast(TitlePair event) {
        if (followViewModel == null) {
            return;
        }
        // Only the four cloud result titles produce a toast. Any other title, or null, only
        // refreshes the state and the reporting.
        if (event != null) {
            if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.followAddSuccess));
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_FAIL")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.followAddFail));
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.followDeleteSuccess));
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.followDeleteFail));
            }
        }
        refreshFollowState();
        reportImpression();
    }

    public void showAreaTip() {
        if (followViewModel == null && favoriteViewModel == null) {
            return;
        }
        // The count is incremented before showing, so stored values 0 to 4 allow the tip, and it
        // appears at most five times under this key.
        int shown = GameSettings.getInt("AREA_TOAST_TIPS_GUIDER", 0);
        //没展示过，或者展示过不超过5次才继续展示
        if (shown >= 5) {
            return;
        }
        GameSettings.putInt("AREA_TOAST_TIPS_GUIDER", shown + 1);
        if (tipView == null) {
            // Inflated once and reused by later calls.
            tipView = inflater.inflate(ResourceIds2.followBannerTipLayout, binding.centerLayout, false);
            binding.centerLayout.addView(tipView);
        }
        String tipText = "按【上键】可收藏或开通会员哦！";
        // The text names only the buttons that exist, and with both present the default text
        // mentions both.
        if (followViewModel == null && favoriteViewModel != null) {
            tipText = "按【上键】可开通会员哦！";
        } else if (followViewModel != null && favoriteViewModel == null) {
            tipText = "按【上键】可收藏哦！";
        }
        TextView mContent = tipView.findViewById(R.id.tipText);
        mContent.setText(tipText);

        // 动画1
        ObjectAnimator tipAnim1 = ObjectAnimator.ofFloat(tipView,
                "translationY", 0.0f, -20.0f);
        tipAnim1.setDuration(600);

        // 动画2
        ObjectAnimator tipAnim2 = ObjectAnimator.ofFloat(tipView,
                "alpha", 0.6f, 1.0f);
        tipAnim2.setDuration(600);

        // 动画3
        ObjectAnimator tipAnim3 = ObjectAnimator.ofFloat(tipView,
                "alpha", 1.0f
        );
        tipAnim3.setDuration(3000);

        // 动画集合
        AnimatorSet animSet1 = new AnimatorSet();
        animSet1.playTogether(tipAnim1, tipAnim2);

        AnimatorSet animSet2 = new AnimatorSet();
        // Plays 600 ms of rising by 20 px while fading in from 0.6, then a 3000 ms step that keeps
        // alpha at 1, then hides the tip, about 3.6 s in total.
        animSet2.playSequentially(animSet1, tipAnim3);

        //动画监听
        animSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tipView.setVisibility(View.GONE);
            }
        });

        //动画执行
        animSet2.start();
    }

    protected boolean isReusable() {
        return true;
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        // Unregisters and cancels all three chained tasks, so no slide-in or tip runs after
        // detach.
        InterfaceTools.getEventBus().unregister(this);
        getMainHandler().removeCallbacks(followRefreshTask);
        getMainHandler().removeCallbacks(tipTask);
        getMainHandler().removeCallbacks(favoriteRefreshTask);
        super.onDetachLifecycle(owner);
    }

    @Override
    public void onFocusChange(View oldView, boolean onFocus) {
        super.onFocusChange(oldView, onFocus);
    }

    @Override
    public void onShow() {
        super.onShow();
        // tipShown is never cleared, so the chain is scheduled only on this instance's first show.
        if (!tipShown) {
            getMainHandler().postDelayed(tipTask, 2000);
            tipShown = true;
        }
    }
}
