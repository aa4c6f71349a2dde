/*
 * Turns an ItemInfo into a CoverPlayerCard and shows it in two child view models inflated from one
 * layout: a poster model on top and a text model below, and both forward their clicks to this
 * card. While bound, the card listens on the event bus for account, payment and status-bar events.
 * It registers in updateLifecycleState and unregisters in onStop2. When the view becomes visible
 * to the user, it refreshes the pay and VIP masks and moves focus off the background container.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverPlayerCardDetailInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardViewInfo;
import com.lanvenex.video.helper.HttpHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.RelativeHiveBinding;
import event.PayStatusChangedEvent;
import app.follow.event.StateHolder;
import app.home.data.HomeFeedsDataHelper;
import app.home.layout.TvViewJceConvert;
import db.convertor.SafeJceCommonConvertor;
import home.channel.AsyncDataWorker;
import jq.ColorParser;
import ui.event.RichStatusBarShowEvent;
import model.CardExtraData;
import model.CoverPlayerCard;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImmerseSimpleViewModel extends BaseCardViewModel<CoverPlayerCard> {
    private static final String TAG = "ImmerseSimpleViewModel";
    public static final String GUIDE_IMAGE_URL
            = HttpHelper.getAPPRequestType() + "assets.example/kt1/file/202201121610092711_down_switch_guid.png";

    private Context context;

    /**
     * The two child models are created in onCreateView over the layout's top and bottom hives and
     * are null until then.
     */
    private ImmersePosterViewModel backgroundView;
    private ImmerseTextViewModel contentView;
    /**
     * This is set only when an ItemInfo carries viewData, so it keeps its previous value
     * otherwise.
     */
    private PlayerCardViewInfo playerCardInfo = null;
    /**
     * It is copied from getItemInfo on each UI update and is read only by getSectionId for
     * logging.
     */
    private ItemInfo itemInfo2 = null;

    private boolean isVip = false;
    /**
     * setupEnterAnimation builds this once as a 200 ms alpha fade from 0 to 1 on the text view. It
     * is cancelled and loses its listeners on stop.
     */
    private final AnimatorSet enterAnimator = new AnimatorSet();
    /**
     * This holds the last card passed to onUpdateUI and is read only by logState.
     */
    private CoverPlayerCard lastData;
    private RelativeHiveBinding binding;

    private boolean unbound = true;

    @Override
    public <DataT> CoverPlayerCard parseData(DataT data) {
        return buildCardData(data);
    }

    /**
     * Only an ItemInfo with a view is handled here. If the view has viewData, a card is returned,
     * which may be empty. If it has no viewData, null is returned. Any other input, including an
     * ItemInfo whose view is null, falls through to the base parseData.
     */
    private <DataT> CoverPlayerCard buildCardData(DataT data) {
        if (data instanceof ItemInfo) {
            ItemInfo itemInfo = (ItemInfo) data;
            // The ItemInfo is stored before any check, so it is stored even when this method goes
            // on to return null.
            setItemInfo(itemInfo);
            if (itemInfo.view != null) {
                if (itemInfo.view.viewData != null) {
                    playerCardInfo = TvViewJceConvert.convertItemInfo(PlayerCardViewInfo.class, itemInfo);
                    CoverPlayerCard playerCardData = new CoverPlayerCard();
                    // detail and extra data are filled only for detailType 1. For any other type
                    // an empty CoverPlayerCard is returned, and onUpdateUI will skip it because
                    // detailInfo stays null.
                    if (playerCardInfo != null && playerCardInfo.detailInfo != null && playerCardInfo.detailInfo.detailType == 1) {
                        playerCardData.detailInfo = new SafeJceCommonConvertor<>(
                                CoverPlayerCardDetailInfo.class
                        ).fromBytes(playerCardInfo.detailInfo.info);
                        // The position is fixed at 1, and onUpdateUI and updateUI log it as the
                        // detail type.
                        playerCardData.position = 1;
                        playerCardData.cardType = playerCardInfo.detailInfo.updateURI;
                        playerCardData.extras = playerCardInfo.detailInfo.updateURIArgs;

                        // Detail bytes that fail to convert leave detailInfo and textHolder null.
                        if (playerCardData.detailInfo != null) {
                            playerCardData.textHolder = new CardExtraData();
                            playerCardData.textHolder.backgroundPicUrl = playerCardData.detailInfo.pic;
                        }
                    }
                    return playerCardData;
                } else {
                    TVCommonLog.e(TAG, "viewData is null");
                    return null;
                }
            }
        }

        return super.parseData(data);
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        TVCommonLog.i(TAG, "initView");
        Context context = parent.getContext();
        this.context = context;
        // The layout is inflated unattached and given to onViewCreated as this model's root before
        // the children bind to its hives.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), ResourceIds2.relative_hive, parent, false);
        onViewCreated(binding.getRoot());
        backgroundView = new ImmersePosterViewModel();
        backgroundView.initView(binding.topHive);
        addChild(backgroundView);
        // Both children send clicks to this card, so a click on either part reaches the card's own
        // click handling.
        backgroundView.setOnClickListener(this);

        unbound = false;

        contentView = new ImmerseTextViewModel();
        contentView.initView(binding.bottomHive);
        addChild(contentView);
        contentView.setOnClickListener(this);

        // This must run after the text child exists, because the animator targets that child's
        // hive view.
        setupEnterAnimation();
    }

    @Override
    protected Class<CoverPlayerCard> getDataClass() {
        return CoverPlayerCard.class;
    }

    public void setVipVisible(boolean visible) {
        if (backgroundView != null) {
            backgroundView.setFirstMask(visible);
        }
    }

    @Override
    protected void updateLifecycleState() {
        TVCommonLog.i(TAG, "onBindAsync");
        super.updateLifecycleState();
        // The isRegistered check keeps repeated lifecycle updates from registering twice, which
        // the event bus would reject with an exception.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    public void setPayMaskVisible(boolean visible) {
        if (backgroundView != null) {
            backgroundView.setSecondMask(visible);
        }
    }

    @Override
    protected boolean onUpdateUI(CoverPlayerCard data) {
        // A null card, which buildCardData returns when viewData is missing, is logged and
        // reported as handled without the base update.
        if (data == null) {
            TVCommonLog.e(TAG, "updateViewData return null data");
            return true;
        }
        TVCommonLog.i(TAG, "onUpdateUI data.detailType:" + data.position);
        super.onUpdateUI(data);
        isVip = HomeFeedsDataHelper.getInstance().isOnlyFeeds();
        itemInfo2 = getItemInfo();
        // updateUI runs before the card is stored, and logState then reads the stored card and
        // itemInfo2 for its message.
        updateUI(data);
        setCurrentData(data);
        logState("onUpdateUI mOriginItemInfo");
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChange(StateHolder event) {
        TVCommonLog.i(TAG, "onAccountChange");
        // The data-version reset is posted to the AsyncDataWorker handler instead of running on
        // the main thread that delivers the event.
        AsyncDataWorker.getHandler().post(new Runnable() {
            @Override
            public void run() {
                HomeFeedsDataHelper.getInstance().resetDataVersion();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnPayStatusChanged(PayStatusChangedEvent event) {
        TVCommonLog.i(TAG, "onOnPayStatusChangedEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRichStatusBarShowEvent(RichStatusBarShowEvent event) {
        TVCommonLog.i(TAG, "onRichStatusBarShowEvent: " + event);
        // The poster's play state is set to the opposite of the status bar's visibility, so a
        // status bar that shows passes false.
        setStatusBarVisible(!event.visible);
    }

    @Override
    protected void onLifecycleStart(TVLifecycleOwner source) {
        TVCommonLog.i(TAG, "onBind source=" + source);
        super.onLifecycleStart(source);
    }

    @Override
    public Action resolveAction() {
        return super.resolveAction();
    }

    public void setStatusBarVisible(boolean visible) {
        if (backgroundView != null) {
            backgroundView.setPlayState(visible);
        }
    }

    private ObjectAnimator createAlphaAnimator(final View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0F);
    }

    private void setupEnterAnimation() {
        List<Animator> animators = new ArrayList<>();
        View contentView = this.contentView.getHiveView();
        animators.add(createAlphaAnimator(contentView));
        enterAnimator.playTogether(animators);
        enterAnimator.setDuration(200);
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    protected void onLifecycleStop(TVLifecycleOwner source) {
        TVCommonLog.i(TAG, "onUnbind");
        super.onLifecycleStop(source);
        // Children stop after the base stop. The poster child uses onLifecycleStopped, and the
        // text child uses onLifecycleStop.
        if (backgroundView != null) {
            backgroundView.onLifecycleStopped(source);
        }

        if (this.contentView != null) {
            this.contentView.onLifecycleStop(source);
        }

        cancelAnimation();

        unbound = true;
        // After stopping, the poster returns to style mode 0 and play state true, the same state a
        // hidden-status-bar event produces.
        backgroundView.setStyleMode(0);
        setStatusBarVisible(true);
    }

    @Override
    protected void onStop2() {
        TVCommonLog.i(TAG, "onUnbindAsync");
        super.onStop2();
        // This removes the registration made in updateLifecycleState, so none of the subscriber
        // methods here run after this point.
        InterfaceTools.getEventBus().unregister(this);
    }

    private void cancelAnimation() {
        // cancel comes first so current listeners still get the cancel callbacks.
        // removeAllListeners then drops them all.
        enterAnimator.cancel();
        enterAnimator.removeAllListeners();
    }

    protected boolean isNeedRefresh() {
        return true;
    }

    /**
     * The view's window attach-state hook (its log names onViewAttachStateChange), as
     * HeaderPlayerAnchorViewModel's visibility hook on the same grid base.
     */
    @Override
    protected void updateAttachment(boolean isVisibleToUser) {
        super.updateAttachment(isVisibleToUser);
        if (isVisibleToUser) {
            // refreshAll is posted to the top hive's message queue, so the masks refresh on the UI
            // thread after the current attach pass.
            binding.topHive.post(() -> {
                refreshAll();
            });

            FrameLayout decorView = findDecorView();
            // findDecorView returns null when there is no top activity or window, and the focus
            // check is then skipped.
            if (decorView != null) {
                View view = decorView.findViewById(R.id.background_container);
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(TAG, "onViewAttachStateChange backgroundContainer:" + view + ",isFocused:" + (view == null ? null : view.isFocused()));
                }
                // Take focus away from the background container when it holds it
                if (view != null && view.isFocused()) {
                    binding.dividerView.requestFocus();
                }
            }
        }
    }

    private void updateUI(CoverPlayerCard data) {
        // The poster gets the card's textHolder and the current ItemInfo, and the text model gets
        // the whole card.
        if (data != null && data.detailInfo != null) {
            TVCommonLog.i(TAG, "onUpdateUI data.detailType" + data.position + ",tinyPlay:" + false);
            if (backgroundView != null) {
                backgroundView.setData(data.textHolder);
                ItemInfo itemInfo = getItemInfo();
                backgroundView.setItemInfo(itemInfo);
            }
            contentView.setData(data);
        }
    }

    private void refreshAll() {
        refreshState();
    }

    private void refreshState() {
        // The pay mask is always shown. The VIP mask is shown only when the home feed is not in
        // only-feeds mode.
        setPayMaskVisible(true);
        setVipVisible(!HomeFeedsDataHelper.getInstance().isOnlyFeeds());
    }

    private FrameLayout findDecorView() {
        Activity currentTopActivity = FrameManager.getInstance().getTopActivity();

        if (currentTopActivity == null) {
            TVCommonLog.i(TAG, "getDecorView: cant find top activity");
            return null;
        }

        FrameLayout decorView = null;

        Window currentTopWindow = currentTopActivity.getWindow();
        if (currentTopWindow == null) {
            TVCommonLog.i(TAG, "getDecorView: topWindow is null, maybe top activity is invisible");
            return null;
        }
        decorView = (FrameLayout) ColorParser.getDecorView(currentTopWindow);

        return decorView;
    }

    private void setCurrentData(CoverPlayerCard data) {
        lastData = data;
    }

    private void logState(String msg) {
        if (TVCommonLog.isDebug()) {
            // The message is built only when debug logging is on. The card's main text and extras
            // are appended only when the stored card has detailInfo.
            TVCommonLog.i(TAG, msg + getSectionId() + "," + ((lastData != null && lastData.detailInfo != null) ? lastData.detailInfo.mainText + "," + lastData.extras : ""));
        }
    }

    private String getSectionId() {
        // A missing item info, missing extra data or missing section_id entry gives an empty
        // string.
        if (itemInfo2 != null && itemInfo2.extraData != null && itemInfo2.extraData.get("section_id") != null) {
            return itemInfo2.extraData.get("section_id").strVal;
        }
        return "";
    }
}
