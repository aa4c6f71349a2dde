package com.tencent.qqlivetv.arch.viewmodels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ShortVideoPlayerCardDetailInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import app.home.data.HomeFeedsDataHelper;
import app.home.layout.TvViewJceConvert;
import app.databinding.RelativeHiveBinding;
import app.follow.event.PassThroughEleven;
import app.follow.event.StateHolder;
import home.channel.AsyncDataWorker;
import db.convertor.SafeJceCommonConvertor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//沉浸式卡片
/**
 * Displays short video information in an immersive card.
 * Handles data binding, lifecycle events, and UI updates for short video cards.
 */
public class ImmerseHomeShortVideoViewModel extends GenericGridViewModel<model.HomeCardData> {

    private static final String TAG = "ImmerseHomeShortVideoViewModel";

    private RelativeHiveBinding hiveBinding;//布局绑定
    private ImmersePosterViewModel posterViewModel;//图层 第一级
    private ImmerseHomeShortVideoTextViewModel textViewModel;//第二图层

    private Context context;//上下文对象
    private model.HomeCardData homeCardData;//短视频卡片数据
    private PlayerCardViewInfo playerCardViewInfo = null;//播放器卡片视图信息
    private ItemInfo originItemInfo = null;//原始项目信息
    private boolean tinyPlayFlag = false; //小窗播放标志
    private boolean onlyFeeds; //仅Feeds模式标志

    // 图层动画
    private final AnimatorSet animatorSet = new AnimatorSet();

    // 是否解绑
    private boolean unbound = true;

    /**
     * 将原始数据转换为卡片数据
     * @param <DataT> 通用数据类型
     * @param data    原始数据
     */
    private <DataT> model.HomeCardData buildCardData(DataT data) {
        // Only an ItemInfo carrying a view is converted here; any other input goes to the parent
        // parser.
        if (data instanceof ItemInfo) {
            ItemInfo itemInfo = (ItemInfo) data;
            setItemInfo(itemInfo);
            View ablumView = itemInfo.view;
            if (ablumView != null) {
                // A view with no viewData returns null instead of an empty card, so onUpdateUI gets
                // null and only logs.
                if (ablumView.viewData == null) {
                    TVCommonLog.e(TAG, "viewData is null");
                    return null;
                }
                playerCardViewInfo = TvViewJceConvert.convertItemInfo(PlayerCardViewInfo.class, itemInfo);
                model.HomeCardData homeCardData = new model.HomeCardData();
                // When the converted info or its detailInfo is missing, an empty HomeCardData is
                // still returned; updateUI then skips it because shortVideoInfo stays null.
                if (playerCardViewInfo != null && playerCardViewInfo.detailInfo != null) {
                    // 类型4为短视频详情
                    if (playerCardViewInfo.detailInfo.detailType == 4) {
                        // The result of fromBytes is null when the info payload cannot be parsed,
                        // so pic is read only when it is present.
                        homeCardData.detailInfo = new SafeJceCommonConvertor<>(ShortVideoPlayerCardDetailInfo.class).fromBytes(playerCardViewInfo.detailInfo.info);
                        homeCardData.position = 4;
                        homeCardData.cardType = playerCardViewInfo.detailInfo.updateURI;
                        homeCardData.extras = playerCardViewInfo.detailInfo.updateURIArgs;
                        homeCardData.textHolder = new model.CardExtraData();
                        if (homeCardData.detailInfo != null) {
                            homeCardData.textHolder.backgroundPicUrl = homeCardData.detailInfo.pic;
                        }
                    }
                }
                return homeCardData;
            }
        }
        return super.parseData(data);
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    /**
     * 创建根视图
     * @param parent 父视图
     */
    @Override
    public void onCreateView(ViewGroup parent) {
        TVCommonLog.i(TAG, "initView");

        // Inflate layout using data binding
        context = parent.getContext();
        hiveBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.relative_hive, parent, false);
        onViewCreated(hiveBinding.getRoot());

        // Initialize component with poster view model
        posterViewModel = new ImmersePosterViewModel(); //根图层先申请
        // The poster layer is set up before the text layer, and unbound is cleared here, once the
        // first child exists.
        posterViewModel.initView(hiveBinding.topHive);
        addChild(posterViewModel);
        posterViewModel.setOnClickListener(this);
        unbound = false;

        textViewModel = new ImmerseHomeShortVideoTextViewModel();
        textViewModel.initView(hiveBinding.bottomHive);
        addChild(textViewModel);
        textViewModel.setOnClickListener(this);

        // setupAnimator reads the text layer's content view, so it must run after
        // textViewModel.initView.
        setupAnimator();
    }

    @Override
    protected Class<model.HomeCardData> getDataClass() {
        return model.HomeCardData.class;
    }

    public void setFirstMask(boolean mask) {
        if (posterViewModel != null) {
            posterViewModel.setFirstMask(mask);
        }
    }

    public void setSecondMask(boolean mask) {
        if (posterViewModel != null) {
            posterViewModel.setSecondMask(mask);
        }
    }

    @Override
    protected void updateLifecycleState() {
        TVCommonLog.i(TAG, "onBindAsync");
        super.updateLifecycleState();

        // 注册EventBus
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * 绑定卡片数据
     * @param immerseData 卡片数据
     */
    @Override
    protected boolean onUpdateUI(model.HomeCardData immerseData) {
        if (immerseData == null) {
            TVCommonLog.e(TAG, "updateViewData return null data");
            return true;
        }
        TVCommonLog.i(TAG, "onUpdateUI data.detailType:" +immerseData.position);
        super.onUpdateUI(immerseData);
        // The feeds-only flag is read again on every bind, so a change made elsewhere shows up on
        // the next bind.
        onlyFeeds = HomeFeedsDataHelper.getInstance().isOnlyFeeds();
        originItemInfo = getItemInfo();
        updateUI(immerseData);
        // The card is stored after updateUI, and logCardData reads the stored copy, so the log
        // describes the card that was just shown.
        storeCardData(immerseData);
        logCardData("onUpdateUI mOriginItemInfo");
        return true;
    }

    /**
     * 解析数据
     * @param rawData 原始数据
     * @param <DataT> 数据类型
     * @return 解析后的卡片数据
     */
    @Override
    public <DataT> model.HomeCardData parseData(DataT rawData) {
        return buildCardData(rawData);
    }

    /**
     * 账号变化处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChange(StateHolder stateHolder) {
        TVCommonLog.i(TAG, "onAccountChange");
        // The data version is reset on the async worker thread, not on the main thread that
        // delivers the event.
        AsyncDataWorker.getHandler().post(new Runnable() {
            @Override
            public void run() {
                HomeFeedsDataHelper.getInstance().resetDataVersion();
            }
        });
    }

    /**
     * 支付状态变化处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnPayStatusChanged(PassThroughEleven stateHolder) {
        TVCommonLog.i(TAG, "onOnPayStatusChangedEvent");
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        TVCommonLog.i(TAG, "onBind source=" + lifecycleOwner);
        super.onAttachLifecycle(lifecycleOwner);
    }

    @Override
    public Action resolveAction() {
        return super.resolveAction();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        TVCommonLog.i(TAG, "onUnbind");
        super.onDetachLifecycle(lifecycleOwner);

        if (posterViewModel != null) {
            posterViewModel.onLifecycleStopped(lifecycleOwner);
        }

        if (textViewModel != null) {
            textViewModel.onDetachLifecycle(lifecycleOwner);
        }

        // 停止动画
        cancelAnimator();
        // This is set after the animator is cancelled and its listeners are removed.
        unbound = true;

        // This line has no null check, unlike the two blocks above it, so it requires onCreateView
        // to have run first.
        posterViewModel.setStyleMode(0);
    }

    @Override
    protected void onStop2() {
        TVCommonLog.i(TAG, "onUnbindAsync");
        super.onStop2();
        InterfaceTools.getEventBus().unregister(this);
    }

    @Override
    public void setSelectedState(boolean selected) {
        super.setSelectedState(selected);

        if (selected) {
            // Posting delays the mask refresh until the view's next message-loop pass, after the
            // selection change has been handled.
            hiveBinding.topHive.post(this::refreshMasks);
        }
    }

    protected boolean isPollable() {
        return true;
    }

    private String getSectionId() {
        // This returns "" when the item, its extraData or the section_id entry is missing, so the
        // debug log never prints null.
        return originItemInfo != null && originItemInfo.extraData != null && originItemInfo.extraData.get("section_id") != null ? originItemInfo.extraData.get("section_id").strVal : "";
    }

    private ObjectAnimator createAlphaAnimator(android.view.View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0, 1);
    }

    private void setupAnimator() {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(createAlphaAnimator(textViewModel.getHiveView()));
        animatorSet.playTogether(animatorList);
        // The text layer fades from alpha 0 to 1 over 200 ms.
        animatorSet.setDuration(200);
    }

    private void updateMasks() {
        setSecondMask(true);
        // The second mask is always on. The first mask is on only when the page is not in
        // feeds-only mode.
        setFirstMask(!HomeFeedsDataHelper.getInstance().isOnlyFeeds());
    }

    private void refreshMasks() {
        updateMasks();
    }

    private void cancelAnimator() {
        // Removing listeners after cancel means no callback from the old set reaches the next
        // bind.
        animatorSet.cancel();
        animatorSet.removeAllListeners();
    }

    private void updateUI(model.HomeCardData immerseData) {
        if (immerseData == null || immerseData.detailInfo == null) {
            return;
        }
        TVCommonLog.i(TAG, "onUpdateUI data.detailType" + immerseData.position + ",tinyPlay:false");
        if (posterViewModel != null) {
            posterViewModel.setData(immerseData.textHolder);
            ItemInfo itemInfo = getItemInfo();
            posterViewModel.setItemInfo(itemInfo);
        }
        // The text layer is fed even when posterViewModel is null, so onCreateView must have
        // created it.
        textViewModel.setData(immerseData);
    }

    private void storeCardData(model.HomeCardData immerseData) {
        homeCardData = immerseData;
    }

    private void logCardData(String action) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, action + getSectionId() + "," + (homeCardData != null && homeCardData.detailInfo != null ? homeCardData.detailInfo.mainText + "," + homeCardData.extras : ""));
        }
    }

}
