package com.lanvenex.video.shell;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lanvenex.svideo";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "SNMAPP_JS__16126";
    public static final int VERSION_CODE = 115600;
    public static final String VERSION_NAME = "9.1.0";
    public static final boolean IS_BUILT_BY_RDM = true;

    public static final boolean IS_BUILT_RELEASE_LOCAL = false;

    public static final boolean IS_DEBUG_LOG_OPEN = false;

    public static final boolean IS_DEBUG_PLUGIN = false;

    public static final boolean IS_WEAVER_ENABLED = false;

    public static final boolean MINI_APP_BY_RDM = false;

    public static final String[] ACTIVITIES_TO_INTERCEPT = {"com.lanvenex.game.external.matrix.GmCgActivity",
        "com.lanvenex.icagent.permission.PermissionsActivity", "com.lanvenex.video.activity.AdFloatActivity", "com.lanvenex.video.activity.AdSplashActivity",
        "com.lanvenex.video.activity.AuthBackdoorActivity", "com.lanvenex.video.activity.ChannelActivity",
        "com.lanvenex.video.activity.CoverSetDetailActivity", "com.lanvenex.video.activity.DLAPKLaunchActivity", "com.lanvenex.video.activity.DialogActivity",
        "com.lanvenex.video.activity.DownloadAppActivity", "com.lanvenex.video.activity.DramaListActivity",
        "com.lanvenex.video.activity.EasterEggsActivity", "com.lanvenex.video.activity.ErrorPageActivity",
        "com.lanvenex.video.activity.ExternalAppLaunchActivity", "com.lanvenex.video.activity.FeedBackNewActivity",
        "com.lanvenex.video.activity.ForceUpgradeActivity", "com.lanvenex.video.activity.HistoryFollowActivity",
        "com.lanvenex.video.activity.HomeActivity", "com.lanvenex.video.activity.ImmerseDetailCoverActivity",
        "com.lanvenex.video.activity.ImmersePlayerActivity", "com.lanvenex.video.activity.LineKnowledgeActivity",
        "com.lanvenex.video.activity.LiveNotifyDialogActivity", "com.lanvenex.video.activity.MainActivity",
        "com.lanvenex.video.activity.MedalListActivity", "com.lanvenex.video.activity.MenuSortActivity",
        "com.lanvenex.video.activity.MovieComingActivity", "com.lanvenex.video.activity.MovieRankActivity",
        "com.lanvenex.video.activity.MultiSelectionActivity", "com.lanvenex.video.activity.NetworkSniffActivity",
        "com.lanvenex.video.activity.NetworkSpeedActivity", "com.lanvenex.video.activity.NoCopyRightActivity",
        "com.lanvenex.video.activity.GaldaZoActivity", "com.lanvenex.video.activity.GaldaZoProxyActivity",
        "com.lanvenex.video.activity.PersonalLiveActivity", "com.lanvenex.video.activity.PgcCPCollectionActivity",
        "com.lanvenex.video.activity.PgcDetailActivity", "com.lanvenex.video.activity.PlayerTestActivity",
        "com.lanvenex.video.activity.PluginLaunchActivity", "com.lanvenex.video.activity.PrivacyAgreementActivity",
        "com.lanvenex.video.activity.ProjectionBindCheckActivity", "com.lanvenex.video.activity.ProxySettingActivity",
        "com.lanvenex.video.activity.RotatePlayActivity", "com.lanvenex.video.activity.ScreenSaverActivity",
        "com.lanvenex.video.activity.SearchActivity", "com.lanvenex.video.activity.SelectionActivity",
        "com.lanvenex.video.activity.ShortVideoLikeActivity", "com.lanvenex.video.activity.ShortVideoPlayerActivity",
        "com.lanvenex.video.activity.ShortVideoRelatedListActivity", "com.lanvenex.video.activity.ShortVideoTopicListActivity",
        "com.lanvenex.video.activity.ShortVideosActivity", "com.lanvenex.video.activity.DaltaTixNoRightActivity",
        "com.lanvenex.video.activity.SportMatchActivity", "com.lanvenex.video.activity.TVPlayerActivity",
        "com.lanvenex.video.activity.UpgradeProcessActivity", "com.lanvenex.video.activity.UserAgreementActivity",
        "com.lanvenex.video.activity.YoungMvActivity", "com.lanvenex.video.activity.detail.DetailCoverActivity",
        "com.lanvenex.video.activity.detail.DetailLiveActivity", "com.lanvenex.video.activity.detail.DetailMatchActivity",
        "com.lanvenex.video.activity.detail.DetailStarActivity", "com.lanvenex.video.activity.detail.DetailVideoActivity",
        "com.lanvenex.video.activity.jglab.LabDetectActivity", "com.lanvenex.video.activity.jglab.LabSettingActivity",
        "com.lanvenex.video.activity.self.AboutUsActivity", "com.lanvenex.video.activity.self.CloudProjectionManageActivity",
        "com.lanvenex.video.activity.self.SoftwareInfoActivity", "com.lanvenex.video.activity.self.UserSettingNewActivity",
        "com.tencent.ads.canvasad.AdCanvasActivity", "com.tencent.qqlivetv.dynamicload.core.DLProxyActivity",
        "com.tencent.qqlivetv.dynamicload.core.DLProxyFragmentActivity",
        "com.tencent.qqlivetv.ecommercelive.activity.EcommerceLiveActivity",
        "com.tencent.qqlivetv.h5.H5BrowserActivity", "com.tencent.qqlivetv.model.moviecoming.AttentionToRemindFragment",
        "com.tencent.qqlivetv.model.permission.PermissionsActivity", "com.tencent.qqlivetv.rank.RankImmerseActivity",
        "com.tencent.tads.splash.AdLandingPageActivity"};

    public static final String[] HOST_AUTHORITIES = {"com.lanvenex.svideo", "com.lanvenex.svideo.Plugin.NP.UIP",
        "com.lanvenex.svideo.REMOTE_SHARED_PREFERENCE", "com.lanvenex.svideo.autosize-init-provider",
        "com.lanvenex.svideo.fileProvider", "com.lanvenex.svideo.install.p.pip", "com.lanvenex.svideo.lifecycle-trojan",
        "com.lanvenex.svideo.loader.p.mainN1", "com.lanvenex.svideo.open.query.provider", "com.lanvenex.svideo.provider"};

    public static final String[] PROVIDERS_TO_INTERCEPT = {"android.arch.lifecycle.ProcessLifecycleOwnerInitializer", "android.support.v4.content.FileProvider",
        "com.lanvenex.lib.renbelix.storage.PrefProvider", "com.lanvenex.sharedpreference.SharedPreferenceProvider",
        "com.lanvenex.video.helper.autosize.InitProvider", "com.tencent.qqlivetv.model.open.OpenCommonQueryProvider",
        "com.tencent.qqlivetv.model.provider.TVContentProvider"};

    public static final String[] RECEIVERS_TO_INTERCEPT = {"com.lanvenex.game.helper.GameStartReceiver", "com.lanvenex.video.evvivo.EvvivoActivityReceiver",
        "com.lanvenex.video.receiver.AutoBootReceiver", "com.lanvenex.video.receiver.BootstrapProjectionReceiver",
        "com.lanvenex.video.receiver.HostDefaultReceiver", "com.lanvenex.video.receiver.SendAccoutInfoToUpgrade",
        "com.lanvenex.video.receiver.TestCommandReceiver", "com.lanvenex.video.receiver.UpgradeReceiver",
        "com.lanvenex.video.receiver.VoiceHostReceiver", "com.lanvenex.video.receiver.VoiceSearchReceiver",
        "com.tencent.qqlivetv.android.recommendation.RecommendReceiver", "com.tencent.qqlivetv.capmock.CapMockApiReceiver",
        "com.tencent.qqlivetv.externalapk.InstallReciver", "com.tencent.qqlivetv.h5.CloseH5ProcessBroadCastReceiver",
        "com.tencent.qqlivetv.model.open.AccountLoginStateReceiver", "com.tencent.qqlivetv.model.open.LoginStateSyncReceiver",
        "com.tencent.qqlivetv.model.open.OpenBroadcastReceiver", "com.tencent.qqlivetv.model.open.OpenCommonQueryReceiver",
        "com.tencent.qqlivetv.model.open.SyncBroadcastReceiver"};

    public static final String[] SERVICES_TO_INTERCEPT = {"com.lanvenex.icagent.core.ICAgentService", "com.lanvenex.video.h5.H5TVAPIService",
            "com.lanvenex.video.service.AiAgentOpenService",
            "com.lanvenex.video.service.IflytekXiriService", "com.lanvenex.video.service.PluginDownloadService",
        "com.lanvenex.video.service.ScreenSaverService", "com.lanvenex.video.service.ScreenSaverService$InnerService",
        "com.lanvenex.video.service.UpgradeProcessService", "com.lanvenex.video.service.UpgradeService",
        "com.lanvenex.video.service.VMultidexService", "com.tencent.httpproxy.service.PlayService",
        "com.tencent.qqlive.utils.log.UploadService", "com.tencent.qqlivetv.android.recommendation.UpdateRecommendService",
        "com.tencent.qqlivetv.android.recommendation.channel.SyncChannelJobService",
        "com.tencent.qqlivetv.android.recommendation.channel.SyncProgramsJobService",
        "com.tencent.qqlivetv.externalapk.DownloadApkService", "com.tencent.qqlivetv.h5.H5PreloadService",
        "com.tencent.qqlivetv.keeplive.schedulerjob.DaemonJobService", "com.tencent.qqlivetv.model.operationmonitor.OperationMonitorService",
        "com.tencent.qqlivetv.tinker.TinkerResultService"};
}
