package com.lanvenex.video;

import account.AccountObserver;

import accountpanel.AccountPanel;
import accountpanel.AccountPanelList;

import app.scene.AdDataEvent;
import app.scene.AdResponseEvent;
import app.scene.AdResultEvent;

import adview.AdView;

import auth.AccountAuthView;

import autoplay.AutoPlayListView;

import button.ChaseButton;
import button.ChaseFollowButton;
import button.FollowButton;
import button.FollowListButton;
import button.FollowStateButton;
import button.ScheduleButton;
import button.UpgradeButton;

import channel.ChannelVideoUpdateEvent;

import channelswitch.ChannelSwitchListener;

import chase.ChaseStateView;

import com.lanvenex.video.activity.ChannelActivity;
import com.lanvenex.video.activity.HistoryFollowActivity;
import com.lanvenex.video.activity.MovieRankActivity;
import com.lanvenex.video.activity.SelectionActivity;
import com.lanvenex.video.activity.StickyHeaderCommListActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.activity.YoungMvActivity;
import com.lanvenex.video.activity.detail.CidListPlayerActivity;
import com.lanvenex.video.activity.detail.DetailBaseActivity;
import com.lanvenex.video.activity.detail.DetailLiveActivity;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.activity.login.BaseLoginActivity;
import com.lanvenex.video.activity.login.ChangeRoleActivity;
import com.lanvenex.video.activity.onepage.HomeSingleTaskActivity;
import com.lanvenex.video.activity.self.AboutUsActivity;
import com.lanvenex.video.activity.self.ClearCacheFragment;
import com.lanvenex.video.activity.self.SelfAccountFragment;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.evvivo.TvEvvivoActivity;
import com.lanvenex.video.ui.detail.OneDetailCoverFullPageFragment;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.ui.home.LeftNavHomeUIFragment;
import com.lanvenex.video.upgrade.self.BaseUpgradeActivity;
import com.lanvenex.video.widget.ChannelBaseFragment;
import com.lanvenex.video.widget.ChannelContentFragment;
import com.lanvenex.video.widget.HistoryFollowFragment;
import com.lanvenex.video.widget.HomeFrameFragment;
import com.tencent.qqlivetv.arch.viewmodels.AccountLoginViewModel;
import com.tencent.qqlivetv.arch.viewmodels.AccountPayViewModel;
import com.tencent.qqlivetv.arch.viewmodels.AccountViewModel;
import com.tencent.qqlivetv.arch.viewmodels.AsyncMultiTabsLineViewModel;
import com.tencent.qqlivetv.arch.viewmodels.AsyncMultiTabsViewModel;
import com.tencent.qqlivetv.arch.viewmodels.AsyncTabViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ChaseHistoryViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ChasePayViewModel;
import com.tencent.qqlivetv.arch.viewmodels.DetailMultiTabViewModel;
import com.tencent.qqlivetv.arch.viewmodels.FollowButtonViewModel;
import com.tencent.qqlivetv.arch.viewmodels.FollowListViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HistoryAccountViewModel;
import poster3.HistoryCardViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HistoryFollowCardViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HistoryFollowInfoViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HistoryFollowItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HistoryFollowLineViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HistoryFollowPanelViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HistoryFollowViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HistoryListViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HistoryPosterViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HistoryVideoListViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HistoryViewModel;
import com.tencent.qqlivetv.arch.viewmodels.LicenseAccountViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MatchVideoViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MultiTabViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MultiTabsIndexViewModel;
import com.tencent.qqlivetv.arch.viewmodels.NotifyViewModel;
import com.tencent.qqlivetv.arch.viewmodels.PayButtonViewModel;
import com.tencent.qqlivetv.arch.viewmodels.PayStatusButtonViewModel;
import com.tencent.qqlivetv.arch.viewmodels.PayStatusViewModel;
import com.tencent.qqlivetv.arch.viewmodels.PayTipsViewModel;
import com.tencent.qqlivetv.arch.viewmodels.PlayerOpenViewModel;
import com.tencent.qqlivetv.arch.viewmodels.RedDotButtonViewModel;
import com.tencent.qqlivetv.arch.viewmodels.RedDotItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.RedDotMenuViewModel;
import com.tencent.qqlivetv.arch.viewmodels.RedDotViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ScheduleViewModel;
import com.tencent.qqlivetv.arch.viewmodels.VideoStatusViewModel;
import com.tencent.qqlivetv.arch.viewmodels.VipBackgroundViewModel;
import com.tencent.qqlivetv.arch.viewmodels.VipInfoViewModel;
import com.tencent.qqlivetv.arch.viewmodels.VipPanelButtonViewModel;
import com.tencent.qqlivetv.arch.viewmodels.VipPanelCardViewModel;
import com.tencent.qqlivetv.arch.viewmodels.VipPanelHeaderViewModel;
import com.tencent.qqlivetv.arch.viewmodels.VipPanelItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.VipPanelViewModel;
import com.tencent.qqlivetv.arch.viewmodels.VipStatusViewModel;
import com.tencent.qqlivetv.arch.viewmodels.sportmatch.score.MatchScoreViewModel;
import com.tencent.qqlivetv.detail.event.CacheSizeEvent;
import com.tencent.qqlivetv.detail.event.ClearCacheSuccessEvent;
import com.tencent.qqlivetv.detail.event.DialogDismissEvent;
import com.tencent.qqlivetv.detail.event.HideRichStatusEvent;
import com.tencent.qqlivetv.detail.event.NoDataToPlayEvent;
import com.tencent.qqlivetv.detail.event.PlayFullClickedEvent;
import com.tencent.qqlivetv.detail.event.PlayerBannerHideEvent;
import com.tencent.qqlivetv.detail.event.PollingStatusChangedEvent;
import com.tencent.qqlivetv.detail.event.PostponedEnterTransitionEvent;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.detail.event.ShowWindowTipEvent;
import com.tencent.qqlivetv.detail.solrania.SolraNiaDialogFragment;
import com.tencent.qqlivetv.detail.solrania.SolraNiaListFragment;
import com.tencent.qqlivetv.detail.vm.DokiHeaderViewModel;
import com.tencent.qqlivetv.detail.vm.MatchHeaderViewModel;
import com.tencent.qqlivetv.drama.fragment.DramaPayFragment;
import com.tencent.qqlivetv.guide.ActionGuide;
import com.tencent.qqlivetv.start.recovery.logic.RecoveryActivity;
import com.tencent.qqlivetv.statusbar.base.AbsCmsStatusBar;
import com.tencent.qqlivetv.widget.exitdialog.TVCommonExitActivity;
import com.tencent.qqlivetv.widget.popup.ChasePopup;
import com.tencent.qqlivetv.windowplayer.controller.PayResultController;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.ShortVideoPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.business.AlriTroModule;
import com.tencent.qqlivetv.windowplayer.module.business.IncentiveAdModule;
import com.tencent.qqlivetv.windowplayer.module.business.MediaControl;
import com.tencent.qqlivetv.windowplayer.module.business.PlaySpeeding;
import com.tencent.qqlivetv.windowplayer.module.business.VideoPreloadModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.TinyWindowInteractModule;
import com.tencent.qqlivetv.windowplayer.module.business.voice.DefAuthResultEvent;
import com.tencent.qqlivetv.windowplayer.module.business.voice.MSFeedbackEvent;
import com.tencent.qqlivetv.windowplayer.module.business.voice.handler.VoiceDefHandler;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.FirstMenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PayPanelPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreAuthViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreviewViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.IncentiveAdEndPayEvent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.IncentiveAdPreAuthEvent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.IncentiveAdPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.UnlockAdEvent;

import detaillist.DetailListView;

import app.detail2.BackToTopEvent;
import detailpage.DetailMultiTabBackToTopEvent;
import detailpage.DetailPageView;
import detailpage.DokiHitRankEvent;

import detailview.DetailBackToTopView;
import detailview.DetailFollowView;
import detailview.FollowStateView;
import detailview.PlayerBannerView;
import detailview.WindowTipView;

import download.DownloadResultEvent;

import event.AccountAuthRefreshEvent;
import app.follow.event.StateHolder;
import app.follow.event.AccountDeleteEvent;
import event.ActionTriggeredEvent;
import app.follow.event.AdShowEvent;
import event.AsyncDataClearedEvent;
import event.AsyncDataEndEvent;
import app.follow.event.ToggleState;
import event.AsyncFocusSwitchEvent;
import event.AsyncFocusTabChangeEvent;
import app.follow.event.LabelCount;
import event.AutoScrollToLineEvent;
import app.follow.event.EnabledHolder;
import app.follow.event.ChaseCloudEvent;
import event.ChaseListCallbackEvent;
import event.ChaseListEvent;
import event.ChosenAdEvent;
import event.DestroySplashWindowEvent;
import app.follow.event.PassThroughTwentyThree;
import app.follow.event.IconHolder;
import event.FilingNumberUpdateEvent;
import app.follow.event.TitlePair;
import event.FollowListSwitchEvent;
import event.FollowListUpdateEvent;
import app.follow.event.FollowUpdateEvent;
import app.follow.event.TextHolder;
import event.HideHomeTopEvent;
import app.follow.event.NameHolder;
import app.follow.event.TitleHolder;
import app.follow.event.MessageHolder;
import event.HistoryDeleteTipsShowEvent;
import app.follow.event.FlagText;
import event.HomeChannelListUpdateEvent;
import event.HomeChannelSwitchEvent;
import event.HomeDataErrorEvent;
import event.HomeDataNeedRefreshEvent;
import event.HomeDataUpdateEvent;
import app.follow.event.BoolPair;
import app.follow.event.PassThroughFourteen;
import app.follow.event.PassThroughSixteen;
import event.HomePageUpdateResultEvent;
import event.HomeSplashEndEvent;
import event.HomeSubMenuTopStateChangedEvent;
import app.follow.event.CheckedFlag;
import event.ImmerseSimpleSwitchGuideShowEvent;
import event.InnerProcessTabEvent;
import event.LikeCountUpdateEvent;
import event.LikeUpdateEvent;
import app.follow.event.IntValueHolder;
import event.LoadQrCodeEvent;
import event.LoginSuccessEvent;
import app.follow.event.MultiTabSwitchEvent;
import app.follow.event.ConfigHolder;
import event.MultiTabsChangeEvent;
import event.MultiTabsIndexUpdateEvent;
import app.follow.event.SelectionHolder;
import event.NotifyEvent;
import event.OpenPlayEvent;
import event.PayPanelEvent;
import app.follow.event.PassThroughEleven;
import app.feedback.event.PlayerOpenEvent;
import app.follow.event.BundleHolder;
import event.RedDotInfoUpdateEvent;
import event.ResultEvent;
import event.ScanSuccessEvent;
import event.ScheduleDialogDismissEvent;
import app.follow.event.IndexHolder;
import event.ShowChannelFilterEvent;
import event.ShowGoHomeTipsBarEvent;
import event.ShowSvipHistoryAccountTipsBarEvent;
import event.ShowWindowEvent;
import event.StickyTitleUpdateEvent;
import event.TimeChangeEvent;
import event.UpgradeInfoReceiveEvent;
import app.follow.event.KeyCountPair;
import event.UpgradeProgressEvent;
import event.UserInfoUpdateEvent;
import event.VipChangeBgEvent;
import app.follow.event.BooleanHolder;
import app.follow.event.VipPanelInfoUpdateEvent;
import app.follow.event.PassThroughNine;

import followbutton.FollowBar;

import followhistory.FollowHistoryView;

import history.HistoryObserver;

import historyfollow.HistoryFollowAccountObserver;
import historyfollow.HistoryFollowInfoUpdateEvent;

import historyline.HistoryLineView;

import homepage.AccountListener;
import homepage.PageSelectListener;
import homepage.PayListener;

import alritro.AlriTroReceivedEvent;

import incentive.IncentivePreAuthHandler;

import java.util.HashMap;
import java.util.Map;

import license.LicenseAccountEvent;

import like.LikeAccountView;
import like.LikeCountView;
import like.LikeFollowView;

import likefollow.LikeFollowPanel;

import line.AdLineController;
import line.AdResultLineController;
import line.AsyncLineController;
import line.AsyncTabLineController;

import live.LiveAccountView;
import live.LiveDialogView;
import live.LivePayView;
import live.LivePollingView;
import live.VideoStatusUpdateEvent;

import match.MatchScoreUpdateEvent;

import member.MemberView;

import menuitem.AccountMenuItem;
import menuitem.AccountStatusItem;
import menuitem.FollowItem;
import menuitem.RedDotStyleItem;
import menuitem.ScheduleFollowItem;
import menuitem.SubMenuItem;
import menuitem.UserInfoItem;

import message.MessageCenter;

import notify.SafeNotifyEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import pay.PayStatusObserver;

import paypanel.PayPanelObserver;

import app.keys.WindowTypeHolder;

import profile.ProfileView;

import push.PushEventHandler;

import pushevent.PushIncentiveAdEvent;
import pushevent.PushLogoutEvent;
import pushevent.PushTipsEvent;
import pushevent.PushTipsHideEvent;

import qrlogin.QrLoginView;

import reddot.ReddotMsgSendEvent;

import result.ResultObserver;

import richstatus.RichStatusBarVisibilityEvent;

import safety.SafeNotifyReceiver;

import search.SearchAccountView;
import search.SearchGridView;
import search.SearchListView;
import search.SearchMoreView;
import search.SearchResultView;

import searchevent.SearchMoreViewShowEvent;

import session.AccountDeleteObserver;

import skey.TvSkeyUpdateEvent;

import com.lanvenex.video.logic.account.AccountItem;
import statusbar.AdBannerItem;
import statusbar.AdShowItem;
import statusbar.ClockItem;
import statusbar.GoHomeTipsItem;
import com.tencent.qqlivetv.model.record.utils.HistoryItem;
import statusbar.RichStatusItem;
import statusbar.TimeItem;
import statusbar.TipsBarItem;

import statusbarevent.StatusBarRefreshEvent;

import style.StyleUpdateEvent;

import usercenter.UserCenterView;

import userinfo.UserInfoView;

import vip.VipInfoView;

import vippanel.LicenseVipPanel;
import vippanel.VipPanelCard;
import vippanel.VipPanelView;

/** Maps each subscriber class to its event handler methods for EventBus. */
public class EventSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact runtime class passed to register(). A subclass with no entry of its own
     * finds nothing here for itself. EventBus then walks up to the superclass entries only because
     * every entry below sets the superclass-check flag to true.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is enough because it is filled once in this static block and only read
        // afterwards. Class initialization publishes it to every thread before the first
        // getSubscriberInfo call can run.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry pairs a subscriber class with its handlers. EventBus resolves every handler
        // reflectively by method name plus event parameter type when the class is first
        // registered. Renaming a handler or changing its parameter type without updating its line
        // here makes that registration fail at runtime, not at compile time.
        putIndex(new SimpleSubscriberInfo(ChangeRoleActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountStatusChanged", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryObserver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHistoryUpdateEvent", FlagText.class, ThreadMode.MAIN),
        }));

        // These six handlers are listed again, line for line, under ChannelBaseFragment further
        // down. Each class gets its own entry because the map is keyed by the exact class. When
        // both classes appear in one hierarchy, EventBus keeps a single subscription per method
        // name and event type, so the duplicate does not cause double delivery.
        putIndex(new SimpleSubscriberInfo(ChannelContentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHomeSplashEnd", HomeSplashEndEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowDialogEvent", ShowDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("autoScrollToNextLine", AutoScrollToLineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("autoRequestNextPage", LabelCount.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChannelVideoUpdateEvent", ChannelVideoUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAsyncDataUpdateEvent", ToggleState.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(IncentiveAdModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onIncentiveAdEndPayEvent", IncentiveAdEndPayEvent.class, ThreadMode.MAIN),
        }));

        // "onEvent" is matched together with NotifyEvent. Another class may use the same method
        // name for a different event type, as PayListener does with PassThroughEleven.
        putIndex(new SimpleSubscriberInfo(NotifyViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NotifyEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryPosterViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHistoryUpdateEvent", FlagText.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AdLineController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAdResponse", AdResponseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserInfoItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoUpdate", UserInfoUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VipPanelButtonViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipPannelInfoUpdateEvent", VipPanelInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SearchResultView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAsyncDataUpdateEvent", ToggleState.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AsyncLineController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAsyncDataUpdate", ToggleState.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAsyncDataEnd", AsyncDataEndEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FollowListButton.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowListUpdateEvent", FollowListUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowCloudEvent", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
        }));

        // ThreadMode.MAIN delivers on the Android main thread. A post made on the main thread
        // invokes the handler directly, inside post(); a post from any other thread is queued to
        // the main looper. The handler may therefore run before or after post() returns, depending
        // on the caller's thread.
        putIndex(new SimpleSubscriberInfo(PlayerOpenViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPlayerOpen", PlayerOpenEvent.class, ThreadMode.MAIN),
        }));

        // priority 0, sticky
        putIndex(new SimpleSubscriberInfo(VideoStatusViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoStatusUpdateEvent", VideoStatusUpdateEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(ClearCacheFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetCacheSizeCallback", CacheSizeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClearCacheSuccess", ClearCacheSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RedDotItemViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRedDotInfoUpdateEvent", RedDotInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PayStatusObserver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnPayStatusChangedEvent", PassThroughEleven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryVideoListViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateVideoList", FlagText.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SearchMoreView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchMoreViewShowEvent", SearchMoreViewShowEvent.class, ThreadMode.MAIN),
        }));

        // Sticky delivery of BackToTopEvent also happens in DetailFollowView, DetailBackToTopView
        // and MatchHeaderViewModel. Each of them, on registering, receives the same retained
        // event. The retained event stays until removed, so every later registration sees it
        // again.
        putIndex(new SimpleSubscriberInfo(DetailListView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBackToTopEvent", BackToTopEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // One subscriber lists three event types. EventBus keeps each as a separate subscription,
        // so the order of these lines does not set the order of calls. Within one post, order
        // among subscribers of the same event follows only priority, and all priorities here are
        // equal.
        putIndex(new SimpleSubscriberInfo(HistoryFollowItemViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHistoryUpdateEvent", FlagText.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowHistoryUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChaseButton.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChaseCloudEvent", ChaseCloudEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        // WindowTypeHolder is handled here and in OneDetailCoverFullPageFragment. Both
        // receive every post while registered, since nothing here limits delivery to one receiver.
        putIndex(new SimpleSubscriberInfo(OneDetailCoverPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onForbidScreenShotAndRecordEvent", TextHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerFragmentRefreshWindowTypeEvent", WindowTypeHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideRichStatusEvent", HideRichStatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialogDismissEvent", DialogDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChaseCloudEvent", ChaseCloudEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PlaySpeeding.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHomePageChangeEventNoDelayEvent", PassThroughFourteen.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LeftNavHomeUIFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHomeDataError", HomeDataErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChaseListEvent", ChaseListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onImmerseSimpleSwitchGuideShow", ImmerseSimpleSwitchGuideShowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideHomeTop", HideHomeTopEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VipPanelCardViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipPannelInfoUpdateEvent", VipPanelInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SolraNiaListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAsyncDataUpdateEvent", ToggleState.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AccountItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountStatusChanged", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MultiTabsIndexViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMultiTabsIndexUpdateEvent", MultiTabsIndexUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SubMenuItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRedDotInfoUpdateEvent", RedDotInfoUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHomeSubMenuTopStateChanged", HomeSubMenuTopStateChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(TvEvvivoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvvivoSoLoadException", TitleHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvvivoCgiPreloadResult", NameHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SafeNotifyReceiver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSafeNotifyEvent", SafeNotifyEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHistoryUpdateEvent", FlagText.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryFollowPanelViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChanged", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHistoryFollowInfoUpdateEvent", HistoryFollowInfoUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateHistoryList", FlagText.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowHistoryUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
        }));

        // PreAuthData is used directly as an event type. EventBus accepts any object as an event,
        // so any post of a PreAuthData instance reaches this handler. The same holds for
        // PreviewViewPresenter, YoungMvActivity and TipsViewPresenter.
        putIndex(new SimpleSubscriberInfo(PreAuthViewPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivePreAuthEvent", PreAuthData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FollowButton.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowCloudEvent", TitlePair.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PageSelectListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHomePageSelectedChange", PassThroughSixteen.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AccountObserver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryFollowViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHistoryUpdateEvent", FlagText.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowHistoryUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        // This class mixes plain and sticky handlers. Only onBackToTopEvent and onNoDataToPlay get
        // replayed on registration; the two follow handlers see only events posted after
        // register().
        putIndex(new SimpleSubscriberInfo(DetailFollowView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBackToTopEvent", BackToTopEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNoDataToPlay", NoDataToPlayEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(BaseUpgradeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDownloadProgress", UpgradeProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDownloadResult", DownloadResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(TVCommonExitActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onExitActivityBgChangeEvent", IconHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialogRefreshEvent", PassThroughTwentyThree.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProfileView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChaseHistoryViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHistoryUpdateEvent", FlagText.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChaseListCallbackEvent", ChaseListCallbackEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PayPanelPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PayResultController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnPayStatusChangedEvent", PassThroughEleven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AboutUsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetUpgradeNewVersion", KeyCountPair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetUpgradeProgress", UpgradeProgressEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ClockItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTimeChangeEvent", TimeChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LikeFollowView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateLikeCount", LikeCountUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowCloudEvent", TitlePair.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AccountPanel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FollowStateButton.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MultiTabViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInnerProcessTabEvent", InnerProcessTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMultiTabUpdateEvent", ConfigHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMultiTabSwitchEvent", MultiTabSwitchEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChannelBaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHomeSplashEnd", HomeSplashEndEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowDialogEvent", ShowDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("autoScrollToNextLine", AutoScrollToLineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("autoRequestNextPage", LabelCount.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChannelVideoUpdateEvent", ChannelVideoUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAsyncDataUpdateEvent", ToggleState.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MenuViewPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateFollowEventCloud", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateChaseCloudEvent", ChaseCloudEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryFollowFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateHistoryRecords", FlagText.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateFollowRecords", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowCloudEvent", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMultiTabsChangeEvent", MultiTabsChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ScheduleViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleScheduleDialogDismiss", ScheduleDialogDismissEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PayStatusViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOnPayStatusChanged", PassThroughEleven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RedDotButtonViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRedDotInfoUpdateEvent", RedDotInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FollowListViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHomePageUpdateResult", HomePageUpdateResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowListSwitchEvent", FollowListSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowCloudEvent", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FollowButtonViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateFollowEventCloud", TitlePair.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HomeSingleTaskActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChannelLoadFinishedEvent", EnabledHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PayStatusButtonViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOnPayStatusChanged", PassThroughEleven.class, ThreadMode.MAIN),
        }));

        // Only onVideoStatusUpdateEvent is sticky here. MatchHeaderViewModel subscribes to the
        // same VideoStatusUpdateEvent without the sticky flag, so it gets no replay on
        // registration.
        putIndex(new SimpleSubscriberInfo(MatchVideoViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoStatusUpdateEvent", VideoStatusUpdateEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onPageMatchUpdateEvent", MatchScoreUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DetailMultiTabViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDetailMultiTabBackToTop", DetailMultiTabBackToTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMultiTabUpdateEvent", ConfigHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMultiTabSwitchEvent", MultiTabSwitchEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryLineView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHistoryUpdateEvent", FlagText.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MessageCenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTvSkeyUpdateEvent", TvSkeyUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReddotMsgSendEvent", ReddotMsgSendEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LiveAccountView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AdResultLineController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAdResponse", AdResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryListViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onStickyTitleUpdateEvent", StickyTitleUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHistoryDeleteTipsShowEvent", HistoryDeleteTipsShowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHistoryUpdateEvent", FlagText.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMultiTabsChangeEvent", MultiTabsChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAsyncFocusTabChangeEvent", AsyncFocusTabChangeEvent.class, ThreadMode.MAIN),
        }));

        // AdShowEvent is sticky both here and in AdShowItem. Whichever of the two registers later
        // still receives the last posted AdShowEvent.
        putIndex(new SimpleSubscriberInfo(AdBannerItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAdShowEvent", AdShowEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(DetailMatchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onForbidScreenShotAndRecordEvent", TextHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DramaPayFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnPayStatusChangedEvent", PassThroughEleven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DetailLiveActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onForbidScreenShotAndRecordEvent", TextHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AdShowItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAdShowEvent", AdShowEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(AccountViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MovieRankActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveRankData", BundleHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHorizontalScroll", CheckedFlag.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(TVPlayerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onForbidScreenShotAndRecordEvent", TextHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChasePayViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChaseCloudEvent", ChaseCloudEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnPayStatusChanged", PassThroughEleven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(IncentiveAdPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUnlocked", UnlockAdEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AdView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAdResponse", AdDataEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SearchAccountView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAsyncDataUpdateEvent", ToggleState.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UpgradeButton.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRedDotInfoUpdateEvent", RedDotInfoUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpgradeInfoReceive", UpgradeInfoReceiveEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LicenseAccountViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLicenseAccountEvent", LicenseAccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryFollowCardViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHistoryUpdateEvent", FlagText.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowHistoryUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryFollowLineViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHistoryUpdateEvent", FlagText.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowHistoryUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VipPanelViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipPannelInfoUpdateEvent", VipPanelInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VipStatusViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChange", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnPayStatusChanged", PassThroughEleven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRichStatusBarShowEvent", RichStatusBarVisibilityEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MemberView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LicenseVipPanel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLicenseAccountEvent", LicenseAccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChaseStateView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChaseStateChange", ChaseCloudEvent.class, ThreadMode.MAIN),
        }));

        // these handlers use the default thread mode
        putIndex(new SimpleSubscriberInfo(AsyncTabLineController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAsyncFocusSwitchEvent", AsyncFocusSwitchEvent.class),
            new SubscriberMethodInfo("onAsyncDataUpdate", ToggleState.class),
            new SubscriberMethodInfo("onMultiTabSwitch", MultiTabSwitchEvent.class),
            new SubscriberMethodInfo("onAsyncDataEnd", AsyncDataEndEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryAccountViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHistoryUpdateEvent", FlagText.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChange", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FollowItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowEvent", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DetailBackToTopView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBackToTopEvent", BackToTopEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(StickyHeaderCommListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAsyncDataUpdateEvent", ToggleState.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowDialogEvent", ShowDialogEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RichStatusItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRichStatusBarVisibilityEvent", RichStatusBarVisibilityEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(QrLoginView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoadQrCodeEvent", LoadQrCodeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScanSuccessEvent", ScanSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SearchListView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAsyncDataUpdateEvent", ToggleState.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChannelActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShowChannelFilterEvent", ShowChannelFilterEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VoiceDefHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRequestResultEvent", DefAuthResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PayButtonViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOnPayStatusChanged", PassThroughEleven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AccountListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RecoveryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpgradeProgress", UpgradeProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDownloadResult", DownloadResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChannelSwitchListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHomeChannelSwitchEvent", HomeChannelSwitchEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AccountPanelList.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AccountPayViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChange", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnPayStatusChanged", PassThroughEleven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VipInfoViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipInfoUpdateEvent", BooleanHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MatchHeaderViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoStatusUpdate", VideoStatusUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMatchScoreUpdate", MatchScoreUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBackToTopEvent", BackToTopEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(VipPanelHeaderViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipPannelInfoUpdateEvent", VipPanelInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FirstMenuViewPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowEvent", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(WindowTipView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShowWindowTipEvent", ShowWindowTipEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AbsCmsStatusBar.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChanged", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStatusBarRefreshEvent", StatusBarRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipInfoUpdate", BooleanHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnPayStatusChanged", PassThroughEleven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnNetWorkChanged", SelectionHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LikeAccountView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AsyncMultiTabsViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAsyncFocusSwitchEvent", AsyncFocusSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMultiTabsIndexUpdateEvent", MultiTabsIndexUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAsyncDataCleared", AsyncDataClearedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAsyncFocusTabChangeEvent", AsyncFocusTabChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VipBackgroundViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipChangeBgEvent", VipChangeBgEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(TimeItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTimeChangeEvent", TimeChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LivePollingView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPollingStatusChanged", PollingStatusChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayFullClicked", PlayFullClickedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LikeFollowPanel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLikeUpdateEvent", LikeUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChaseCloudEvent", ChaseCloudEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowCloudEvent", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateLikeCount", LikeCountUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChaseFollowButton.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChaseCloudEvent", ChaseCloudEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RedDotStyleItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRedDotInfoUpdateEvent", RedDotInfoUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStyleUpdateEvent", StyleUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ScheduleButton.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChaseCloudEvent", ChaseCloudEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleScheduleDialogDismiss", ScheduleDialogDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowCloudEvent", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PlayerBannerView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPlayerBannerHide", PlayerBannerHideEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryFollowAccountObserver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BaseLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountStatusChanged", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipInfoUpdateEvent", BooleanHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountDelete", AccountDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWxMsgPush", PassThroughNine.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowDialogEvent", ShowDialogEvent.class, ThreadMode.MAIN),
        }));

        // FollowBar.FollowListener is a nested type. Its own instance must be passed to
        // register(); registering the enclosing FollowBar finds no entry for these handlers.
        putIndex(new SimpleSubscriberInfo(FollowBar.FollowListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", TitlePair.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VipInfoView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipInfoUpdateEvent", BooleanHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VipPanelView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipPannelInfoUpdateEvent", VipPanelInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MediaControl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFeedbackResultEvent", MSFeedbackEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VideoPreloadModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChasePopup.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onActionTriggered", ActionTriggeredEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChaseCloudEvent", ChaseCloudEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PayTipsViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOnPayStatusChanged", PassThroughEleven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LivePayView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPollingStatusChanged", PollingStatusChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnPayStatusChangedEvent", PassThroughEleven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FollowStateView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", TitlePair.class, ThreadMode.MAIN),
        }));

        // The event type is a nested class of the subscriber itself. Posting an event of any other
        // class with the same simple name does not reach this handler, because matching is by
        // exact class and its supertypes.
        putIndex(new SimpleSubscriberInfo(TinyWindowInteractModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTinyWindowClick", TinyWindowInteractModule.TinyWindowClickEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AsyncMultiTabsLineViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAsyncFocusSwitchEvent", AsyncFocusSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMultiTabsIndexUpdateEvent", MultiTabsIndexUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAsyncDataCleared", AsyncDataClearedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAsyncFocusTabChangeEvent", AsyncFocusTabChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PreviewViewPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivePreAuthEvent", PreAuthData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SolraNiaDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShowDialogEvent", ShowDialogEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SearchGridView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAsyncDataUpdateEvent", ToggleState.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RedDotViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRedDotInfoUpdateEvent", RedDotInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DokiHeaderViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowEvent", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDokiHitRankEvent", DokiHitRankEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SelectionActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAsyncDataUpdateEvent", ToggleState.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showBg", IndexHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("autoScrollToNextLine", AutoScrollToLineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("autoRequestNextPage", LabelCount.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountStatusChanged", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SelfAccountFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipInfoUpdate", BooleanHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountStatusChanged", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnPayStatusChanged", PassThroughEleven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MatchScoreViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMatchScoreUpdate", MatchScoreUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryFollowInfoViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHistoryFollowInfoUpdateEvent", HistoryFollowInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AsyncTabViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAsyncDataCleared", AsyncDataClearedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAsyncFocusTabChangeEvent", AsyncFocusTabChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AccountLoginViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountLogin", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryFollowActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateHistoryRecords", FlagText.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateFollowRecords", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLikeUpdateFocusEvent", IntValueHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowCloudEvent", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHistoryCloudEvent", MessageHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountStatusChanged", StateHolder.class, ThreadMode.MAIN),
        }));

        // Two handlers share the name updateFollowList and differ only in the event parameter.
        // EventBus looks each one up by name plus parameter type, so both overloads must keep
        // these exact parameter types.
        putIndex(new SimpleSubscriberInfo(YoungMvActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivePreAuthEvent", PreAuthData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateFollowList", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateFollowList", TitlePair.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ActionGuide.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onActionTriggered", ActionTriggeredEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GoHomeTipsItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShowGoHomeTipsBarEvent", ShowGoHomeTipsBarEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserInfoView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoUpdate", UserInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VipPanelItemViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipPannelInfoUpdateEvent", VipPanelInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AbsHomeUIFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShowWindownEvent", ShowWindowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHomeLoadFinishedEvent", BoolPair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHomeDataError", HomeDataErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChannelLoadFinishedEvent", EnabledHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDestroySplashWindownEvent", DestroySplashWindowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showChosenAD", ChosenAdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFilingNumberUpdateEvent", FilingNumberUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AccountDeleteObserver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountDelete", AccountDeleteEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FollowHistoryView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowHistoryUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DetailBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPostponedEnterTransitionEvent", PostponedEnterTransitionEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(TipsBarItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountStatusChanged", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowSvipHistoryAccountTipsBarEvent", ShowSvipHistoryAccountTipsBarEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHomePageChangeEventNoDelay", PassThroughFourteen.class, ThreadMode.MAIN),
        }));

        // The handler is looked up as onHomeChannelSwitchEvent taking a
        // PassThroughSixteen. The method's parameter must be that type, and
        // HomeChannelSwitchEvent posts never reach it.
        putIndex(new SimpleSubscriberInfo(ShortVideoPlayerPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHomeChannelSwitchEvent", PassThroughSixteen.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(IncentivePreAuthHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onIncentiveAdPreAuthEvent", IncentiveAdPreAuthEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHistoryUpdateEvent", FlagText.class, ThreadMode.MAIN),
        }));

        // This class handles ScanSuccessEvent and LoginSuccessEvent as QrLoginView does. Each post
        // reaches both while they are registered.
        putIndex(new SimpleSubscriberInfo(PushEventHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPushIncentiveAdEvent", PushIncentiveAdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPushLogoutEvent", PushLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onObroLioEvent", PushTipsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onObroLioHideEvent", PushTipsHideEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScanSuccessEvent", ScanSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PayPanelObserver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPayPanelEvent", PayPanelEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AlriTroModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAlriTroReceivedEvent", AlriTroReceivedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AutoPlayListView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("autoScrollToLine", AutoScrollToLineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenPlayEvent", OpenPlayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("autoRequestNextPage", LabelCount.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ScheduleFollowItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleScheduleDialogDismiss", ScheduleDialogDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowCloudEvent", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChaseCloudEvent", ChaseCloudEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AccountAuthView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountAuthRefresh", AccountAuthRefreshEvent.class, ThreadMode.MAIN),
        }));

        // This entry holds nine handlers. Adding or removing an @Subscribe method in
        // HomeFrameFragment requires the matching change here, or that method is not registered
        // through this index.
        putIndex(new SimpleSubscriberInfo(HomeFrameFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHomeChannelSwitchEvent", HomeChannelSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHomeDataUpdateEvent", HomeDataUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHomeChannelListUpdateEvent", HomeChannelListUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHomeSplashEnd", HomeSplashEndEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideHomeTop", HideHomeTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipInfoUpdate", BooleanHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStyleUpdateEvent", StyleUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHomeDataNeedRefreshEvent", HomeDataNeedRefreshEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LiveDialogView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShowDialogEvent", ShowDialogEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VipPanelCard.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipPannelInfoUpdateEvent", VipPanelInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RedDotMenuViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRedDotInfoUpdateEvent", RedDotInfoUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DetailPageView.StyleListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onStyleUpdate", StyleUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserCenterView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HistoryCardViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHistoryUpdateEvent", FlagText.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ResultObserver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onResultEvent", ResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CidListPlayerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AccountStatusItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountStatusChanged", StateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PayListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PassThroughEleven.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(TipsViewPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivePreAuthEvent", PreAuthData.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LikeCountView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateLikeCount", LikeCountUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(OneDetailCoverFullPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onForbidScreenShotAndRecordEvent", TextHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerFragmentRefreshWindowTypeEvent", WindowTypeHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialogDismissEvent", DialogDismissEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AccountMenuItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Later calls for the same subscriber class replace earlier ones, since the map keeps one
     * value per key. A second putIndex for a class already listed would silently discard the first
     * list of handlers.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by EventBus for each class in the registered object's hierarchy. A null result tells
     * EventBus this index has nothing for that class. It then falls back to reflection, or fails
     * if reflection is disabled in its builder.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup is by exact class only; no superclass or interface matching happens here.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
