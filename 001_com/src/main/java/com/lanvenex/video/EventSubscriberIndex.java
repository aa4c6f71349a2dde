/*
 * Gives EventBus a prebuilt table of handler methods, so registering one of the listed classes can
 * skip the reflective scan for annotated handlers. A static initializer fills one shared map
 * through putIndex, keyed by subscriber class, and after that getSubscriberInfo only reads it.
 * Each entry names a handler method, the event class its single parameter must have, and
 * main-thread delivery. When EventBus registers an object, it asks this index about the object's
 * class and then about each superclass in turn. It turns the listed names into real methods only
 * at that point.
 */
package com.lanvenex.video;

import com.lanvenex.video.activity.ChannelActivity;
import com.lanvenex.video.activity.HistoryFollowActivity;
import com.lanvenex.video.activity.MovieRankActivity;
import com.lanvenex.video.activity.SelectionActivity;
import com.lanvenex.video.activity.StickyHeaderCommListActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.activity.detail.CidListPlayerActivity;
import com.lanvenex.video.activity.detail.DetailBaseActivity;
import com.lanvenex.video.activity.detail.DetailLiveActivity;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.activity.login.BaseLoginActivity;
import com.lanvenex.video.activity.login.ChangeRoleActivity;
import com.lanvenex.video.activity.onepage.HomeSingleTaskActivity;
import com.lanvenex.video.activity.self.AboutUsActivity;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.evvivo.TvEvvivoActivity;
import com.lanvenex.video.ui.detail.OneDetailCoverFullPageFragment;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.upgrade.self.BaseUpgradeActivity;
import com.tencent.qqlivetv.arch.viewmodels.DetailMultiTabViewModel;
import com.tencent.qqlivetv.arch.viewmodels.FollowListViewModel;
import poster3.HistoryCardViewModel;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.start.recovery.logic.RecoveryActivity;
import com.tencent.qqlivetv.statusbar.base.AbsCmsStatusBar;
import com.tencent.qqlivetv.widget.exitdialog.TVCommonExitActivity;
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
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.IncentiveAdPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.UnlockAdEvent;

import app.follow.event.StateHolder;
import app.follow.event.AccountDeleteEvent;
import app.follow.event.ToggleState;
import app.follow.event.LabelCount;
import app.follow.event.EnabledHolder;
import app.follow.event.ChaseCloudEvent;
import event.ChosenAdEvent;
import event.DestroySplashWindowEvent;
import app.follow.event.PassThroughTwentyThree;
import app.follow.event.IconHolder;
import event.FilingNumberUpdateEvent;
import app.follow.event.TitlePair;
import event.FollowListSwitchEvent;
import app.follow.event.FollowUpdateEvent;
import app.follow.event.TextHolder;
import app.follow.event.NameHolder;
import app.follow.event.TitleHolder;
import app.follow.event.MessageHolder;
import app.follow.event.FlagText;
import event.HomeDataErrorEvent;
import app.follow.event.BoolPair;
import app.follow.event.PassThroughFourteen;
import app.follow.event.PassThroughSixteen;
import event.HomePageUpdateResultEvent;
import app.follow.event.CheckedFlag;
import app.follow.event.IntValueHolder;
import app.follow.event.MultiTabSwitchEvent;
import app.follow.event.ConfigHolder;
import app.follow.event.SelectionHolder;
import app.follow.event.PassThroughEleven;
import app.follow.event.BundleHolder;
import app.follow.event.IndexHolder;
import event.ShowChannelFilterEvent;
import event.ShowWindowEvent;
import app.follow.event.KeyCountPair;
import app.follow.event.BooleanHolder;
import app.follow.event.PassThroughNine;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import app.keys.WindowTypeHolder;

import app.detail2.PlaceholderHolder;
import app.follow.event.ScrollToLineEvent;
import app.follow.event.UpgradePackage;
import app.statusbar.IncentiveAdEvent;
import cardhelper.HourCardReceivedEvent;
import com.tencent.qqlivetv.detail.event.DetailPageEvent;
import com.tencent.qqlivetv.detail.event.DetailScrollEvent;
import com.tencent.qqlivetv.detail.event.DetailTabEvent;
import event.PayStatusChangedEvent;
import flags.FlagHolder;

/** Maps each subscriber class to its event handler methods for EventBus. */
public class EventSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact Class object. A subclass with no entry of its own gets null for its own
     * class, and EventBus scans that class by reflection before moving up to a superclass that may
     * have an entry.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is enough because every write happens inside this static block, which
        // the JVM completes before any caller can reach getSubscriberInfo; later calls only read.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Every entry passes true as the shouldCheckSuperClass flag of SimpleSubscriberInfo and
        // uses ThreadMode.MAIN. A handler runs directly when the post comes from the main thread
        // and is queued to the main thread otherwise.
        putIndex(new SimpleSubscriberInfo(ChangeRoleActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountStatusChanged", StateHolder.class, ThreadMode.MAIN),
        }));

        // The three-argument SubscriberMethodInfo leaves priority at 0 and sticky off, so this
        // handler sees only IncentiveAdEndPayEvent posts made after registration, never one posted
        // earlier.
        putIndex(new SimpleSubscriberInfo(IncentiveAdModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onIncentiveAdEndPayEvent", IncentiveAdEndPayEvent.class, ThreadMode.MAIN),
        }));

        // WindowTypeHolder is handled here and in OneDetailCoverFullPageFragment. Both
        // receive every post while registered, since nothing here limits delivery to one receiver.
        putIndex(new SimpleSubscriberInfo(OneDetailCoverPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onForbidScreenShotAndRecordEvent", TextHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerFragmentRefreshWindowTypeEvent", WindowTypeHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideRichStatusEvent", DetailTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialogDismissEvent", DetailPageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChaseCloudEvent", ChaseCloudEvent.class, ThreadMode.MAIN),
        }));

        // EventBus resolves each listed name with getDeclaredMethod on the listed class and the
        // listed parameter type. Renaming onHomePageChangeEventNoDelayEvent or changing its
        // parameter without editing this entry makes register throw an EventBusException.
        putIndex(new SimpleSubscriberInfo(PlaySpeeding.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHomePageChangeEventNoDelayEvent", PassThroughFourteen.class, ThreadMode.MAIN),
        }));

        // The two handlers take different event classes, so a TitleHolder post reaches only
        // onEvvivoSoLoadException and a NameHolder post only onEvvivoCgiPreloadResult. Dispatch
        // goes by the posted object's class and its supertypes, not by method name.
        putIndex(new SimpleSubscriberInfo(TvEvvivoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvvivoSoLoadException", TitleHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvvivoCgiPreloadResult", NameHolder.class, ThreadMode.MAIN),
        }));

        // PreAuthData is used directly as an event type. EventBus accepts any object as an event,
        // so any post of a PreAuthData instance reaches this handler. The same holds for
        // PreviewViewPresenter and TipsViewPresenter.
        putIndex(new SimpleSubscriberInfo(PreAuthViewPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivePreAuthEvent", PreAuthData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        // Because getDeclaredMethod only looks at the listed class, both handlers must be declared
        // in BaseUpgradeActivity itself. A subclass that registers reaches them when EventBus
        // walks up to this entry.
        putIndex(new SimpleSubscriberInfo(BaseUpgradeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDownloadProgress", UpgradePackage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDownloadResult", FlagHolder.class, ThreadMode.MAIN),
        }));

        // Two unrelated event classes. Adding a third handler to this class means adding a
        // matching SubscriberMethodInfo here, or register will not see it.
        putIndex(new SimpleSubscriberInfo(TVCommonExitActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onExitActivityBgChangeEvent", IconHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialogRefreshEvent", PassThroughTwentyThree.class, ThreadMode.MAIN),
        }));

        // StateHolder has the widest audience in this table. All entries share the default
        // priority of 0, so EventBus calls its subscribers in the order they registered.
        putIndex(new SimpleSubscriberInfo(PayPanelPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        // onOnPayStatusChangedEvent takes PayStatusChangedEvent, while AbsCmsStatusBar's
        // onOnPayStatusChanged takes PassThroughEleven. The parameter type, not the similar name,
        // decides which posts arrive.
        putIndex(new SimpleSubscriberInfo(PayResultController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnPayStatusChangedEvent", PayStatusChangedEvent.class, ThreadMode.MAIN),
        }));

        // Example: posting one UpgradePackage while an AboutUsActivity, a BaseUpgradeActivity and
        // a RecoveryActivity are each registered calls onGetUpgradeProgress, onDownloadProgress
        // and onUpgradeProgress on their own instances, all on the main thread.
        putIndex(new SimpleSubscriberInfo(AboutUsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetUpgradeNewVersion", KeyCountPair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetUpgradeProgress", UpgradePackage.class, ThreadMode.MAIN),
        }));

        // The update-prefixed names are looked up exactly as written. The TitlePair and
        // ChaseCloudEvent posts handled here also go to the other classes that list those event
        // types.
        putIndex(new SimpleSubscriberInfo(MenuViewPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateFollowEventCloud", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateChaseCloudEvent", ChaseCloudEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        // FollowUpdateEvent is listed here, in FirstMenuViewPresenter and in
        // HistoryFollowActivity. Changing that event's class means updating all three entries
        // along with the handlers' parameters.
        putIndex(new SimpleSubscriberInfo(FollowListViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHomePageUpdateResult", HomePageUpdateResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowListSwitchEvent", FollowListSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowCloudEvent", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
        }));

        // The same name and event class, onChannelLoadFinishedEvent with EnabledHolder, also
        // appear for AbsHomeUIFragment. Each entry is resolved against its own class, so each
        // class must declare the method.
        putIndex(new SimpleSubscriberInfo(HomeSingleTaskActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChannelLoadFinishedEvent", EnabledHolder.class, ThreadMode.MAIN),
        }));

        // Three handlers, each tied to a distinct event class. PlaceholderHolder is listed nowhere
        // else, so only instances of this class receive it through this index.
        putIndex(new SimpleSubscriberInfo(DetailMultiTabViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDetailMultiTabBackToTop", PlaceholderHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMultiTabUpdateEvent", ConfigHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMultiTabSwitchEvent", MultiTabSwitchEvent.class, ThreadMode.MAIN),
        }));

        // onForbidScreenShotAndRecordEvent with TextHolder is listed for five classes.
        // getDeclaredMethod requires the method to be declared in each class whose entry names it,
        // even if a superclass also has one.
        putIndex(new SimpleSubscriberInfo(DetailMatchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onForbidScreenShotAndRecordEvent", TextHolder.class, ThreadMode.MAIN),
        }));

        // The same single TextHolder handler as DetailMatchActivity, resolved separately against
        // DetailLiveActivity.
        putIndex(new SimpleSubscriberInfo(DetailLiveActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onForbidScreenShotAndRecordEvent", TextHolder.class, ThreadMode.MAIN),
        }));

        // Two handlers. A BundleHolder post goes to onReceiveRankData and a CheckedFlag post to
        // onHorizontalScroll.
        putIndex(new SimpleSubscriberInfo(MovieRankActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveRankData", BundleHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHorizontalScroll", CheckedFlag.class, ThreadMode.MAIN),
        }));

        // Another TextHolder subscriber. One post of that event reaches every registered instance
        // of all five listing classes.
        putIndex(new SimpleSubscriberInfo(TVPlayerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onForbidScreenShotAndRecordEvent", TextHolder.class, ThreadMode.MAIN),
        }));

        // UnlockAdEvent appears only here, so this presenter is its one indexed receiver.
        putIndex(new SimpleSubscriberInfo(IncentiveAdPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUnlocked", UnlockAdEvent.class, ThreadMode.MAIN),
        }));

        // ToggleState is shared with SelectionActivity, and ShowDialogEvent with
        // BaseLoginActivity, under the same handler names.
        putIndex(new SimpleSubscriberInfo(StickyHeaderCommListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAsyncDataUpdateEvent", ToggleState.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowDialogEvent", ShowDialogEvent.class, ThreadMode.MAIN),
        }));

        // A single handler. ShowChannelFilterEvent has no other subscriber in this table.
        putIndex(new SimpleSubscriberInfo(ChannelActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShowChannelFilterEvent", ShowChannelFilterEvent.class, ThreadMode.MAIN),
        }));

        // Subscribers need not be UI classes. EventBus delivers to this handler only between the
        // object's register and unregister calls.
        putIndex(new SimpleSubscriberInfo(VoiceDefHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRequestResultEvent", DefAuthResultEvent.class, ThreadMode.MAIN),
        }));

        // The event classes match BaseUpgradeActivity's, but the progress handler here is named
        // onUpgradeProgress. Each entry must spell the method name of its own class.
        putIndex(new SimpleSubscriberInfo(RecoveryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpgradeProgress", UpgradePackage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDownloadResult", FlagHolder.class, ThreadMode.MAIN),
        }));

        // TitlePair goes to onFollowEvent here, while other classes use different names for the
        // same event class.
        putIndex(new SimpleSubscriberInfo(FirstMenuViewPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowEvent", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowUpdateEvent", FollowUpdateEvent.class, ThreadMode.MAIN),
        }));

        // Five handlers, each on a distinct event class. StateHolder and BooleanHolder are shared
        // with BaseLoginActivity.
        putIndex(new SimpleSubscriberInfo(AbsCmsStatusBar.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChanged", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStatusBarRefreshEvent", IncentiveAdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipInfoUpdate", BooleanHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnPayStatusChanged", PassThroughEleven.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOnNetWorkChanged", SelectionHolder.class, ThreadMode.MAIN),
        }));

        // Five handlers. PassThroughNine and AccountDeleteEvent are listed only here.
        putIndex(new SimpleSubscriberInfo(BaseLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountStatusChanged", StateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipInfoUpdateEvent", BooleanHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountDelete", AccountDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWxMsgPush", PassThroughNine.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowDialogEvent", ShowDialogEvent.class, ThreadMode.MAIN),
        }));

        // MSFeedbackEvent has a single indexed receiver.
        putIndex(new SimpleSubscriberInfo(MediaControl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFeedbackResultEvent", MSFeedbackEvent.class, ThreadMode.MAIN),
        }));

        // One more StateHolder subscriber, delivered on the main thread with the others in
        // registration order.
        putIndex(new SimpleSubscriberInfo(VideoPreloadModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        // The event type is a nested class. EventBus matches that exact Class object, so a class
        // with the same simple name elsewhere would not reach this handler.
        putIndex(new SimpleSubscriberInfo(TinyWindowInteractModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTinyWindowClick", TinyWindowInteractModule.TinyWindowClickEvent.class, ThreadMode.MAIN),
        }));

        // The same two handlers and event classes as PreAuthViewPresenter. A StateHolder post
        // reaches both presenters when both are registered.
        putIndex(new SimpleSubscriberInfo(PreviewViewPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivePreAuthEvent", PreAuthData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        // Five handlers. showBg, autoScrollToNextLine and autoRequestNextPage run on posts of
        // IndexHolder, ScrollToLineEvent and LabelCount just like the on-prefixed ones.
        putIndex(new SimpleSubscriberInfo(SelectionActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAsyncDataUpdateEvent", ToggleState.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showBg", IndexHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("autoScrollToNextLine", ScrollToLineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("autoRequestNextPage", LabelCount.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountStatusChanged", StateHolder.class, ThreadMode.MAIN),
        }));

        // Six handlers. FlagText, FollowUpdateEvent, TitlePair and StateHolder are each also
        // listed by at least one other class.
        putIndex(new SimpleSubscriberInfo(HistoryFollowActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateHistoryRecords", FlagText.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateFollowRecords", FollowUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLikeUpdateFocusEvent", IntValueHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowCloudEvent", TitlePair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHistoryCloudEvent", MessageHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAccountStatusChanged", StateHolder.class, ThreadMode.MAIN),
        }));

        // Seven handlers, the most in this table. Names such as onShowWindownEvent must match the
        // declared method character for character, or register fails.
        putIndex(new SimpleSubscriberInfo(AbsHomeUIFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShowWindownEvent", ShowWindowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHomeLoadFinishedEvent", BoolPair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHomeDataError", HomeDataErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChannelLoadFinishedEvent", EnabledHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDestroySplashWindownEvent", DestroySplashWindowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showChosenAD", ChosenAdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFilingNumberUpdateEvent", FilingNumberUpdateEvent.class, ThreadMode.MAIN),
        }));

        // getDeclaredMethod finds onPostponedEnterTransitionEvent only on DetailBaseActivity
        // itself. A registered subclass picks it up when EventBus walks up to this entry.
        putIndex(new SimpleSubscriberInfo(DetailBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPostponedEnterTransitionEvent", DetailScrollEvent.class, ThreadMode.MAIN),
        }));

        // The handler is looked up as onHomeChannelSwitchEvent taking a
        // PassThroughSixteen. The method's parameter must be that type, and
        // HomeChannelSwitchEvent posts never reach it.
        putIndex(new SimpleSubscriberInfo(ShortVideoPlayerPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHomeChannelSwitchEvent", PassThroughSixteen.class, ThreadMode.MAIN),
        }));

        // HourCardReceivedEvent appears only here.
        putIndex(new SimpleSubscriberInfo(AlriTroModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAlriTroReceivedEvent", HourCardReceivedEvent.class, ThreadMode.MAIN),
        }));

        // FlagText also reaches HistoryFollowActivity's updateHistoryRecords, so one post updates
        // both when both are registered.
        putIndex(new SimpleSubscriberInfo(HistoryCardViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHistoryUpdateEvent", FlagText.class, ThreadMode.MAIN),
        }));

        // A single StateHolder handler.
        putIndex(new SimpleSubscriberInfo(CidListPlayerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAccountChangedEvent", StateHolder.class, ThreadMode.MAIN),
        }));

        // Unlike the other two PreAuthData subscribers, this entry lists no StateHolder handler.
        putIndex(new SimpleSubscriberInfo(TipsViewPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivePreAuthEvent", PreAuthData.class, ThreadMode.MAIN),
        }));

        // Three of OneDetailCoverPageFragment's five handlers, with the same names and event
        // classes; there is no DetailTabEvent or ChaseCloudEvent handler here.
        putIndex(new SimpleSubscriberInfo(OneDetailCoverFullPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onForbidScreenShotAndRecordEvent", TextHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerFragmentRefreshWindowTypeEvent", WindowTypeHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialogDismissEvent", DetailPageEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys by getSubscriberClass(), so a second call for the same class would replace the earlier
     * entry and drop its handlers. Each class appears once above, and this is called only from the
     * static block.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus's method finder calls this once for each class as it walks a subscriber's
     * hierarchy, so one register call can query several classes, from the subclass up to the
     * framework classes.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup matches only the exact class. Superclasses are not consulted here; EventBus
        // asks about them in later calls.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // A null result tells EventBus to scan that class by reflection for @Subscribe methods
            // instead of using this table.
            return null;
        }
    }
}
