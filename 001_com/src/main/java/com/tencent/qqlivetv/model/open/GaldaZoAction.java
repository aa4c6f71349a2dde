/*
 * Turns an external jump, made of a scheme name, a numeric action id and a map of string
 * attributes, into a page launch inside the app. doAction(boolean...) checks the scheme, stops a
 * hook timer, dismisses the shortcut UI and moves to the main thread. It then optionally clears
 * the activity stack and runs the handler registered for actionName in mJumpActions. Action ids
 * with no handler go to FrameManager.startAction. Most handlers read mAttrs, build an Intent or
 * ActionValueMap, launch it through FrameManager with request code 1000, and finish with
 * dealActivityForResult, which either shows a failure toast and opens home or reports a stat
 * event. The static sIsFromVideo flag, set by doAction or setFromVideo, decides how much stack
 * clearing happens and whether launches get the is_from_open_jump mark; mActivity must be set
 * before any handler runs, because the shared instance starts with none.
 */
package com.tencent.qqlivetv.model.open;

import app.scene.DataChangedListener;
import app.scene.ClientSceneProxy;

import actionargs.ActionArgsHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.lanvenex.msg.lib.view.PushMsgActivity;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.ChannelActivity;
import com.lanvenex.video.activity.DLAPKLaunchActivity;
import com.lanvenex.video.activity.FeedBackNewActivity;
import com.lanvenex.video.activity.HistoryFollowActivity;
import com.lanvenex.video.activity.MovieRankActivity;
import com.lanvenex.video.activity.NetworkSniffActivity;
import com.lanvenex.video.activity.NoCopyRightActivity;
import com.lanvenex.video.activity.SearchActivity;
import com.lanvenex.video.activity.SelectionActivity;
import com.lanvenex.video.activity.ShortVideosActivity;
import com.lanvenex.video.activity.DaltaTixNoRightActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.activity.YoungMvActivity;
import com.lanvenex.video.activity.detail.DetailLiveActivity;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.activity.detail.DetailStarActivity;
import com.lanvenex.video.activity.detail.DetailVideoActivity;
import com.lanvenex.video.activity.onepage.NormalOnePageActivity;
import com.lanvenex.video.activity.self.AboutUsActivity;
import com.lanvenex.video.activity.self.SettingConfig;
import com.lanvenex.video.activity.self.SoftwareInfoActivity;
import com.lanvenex.video.activity.self.UserSettingNewActivity;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.R;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.tvkplayer.trace.PlayNodeConstants;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.moviecoming.AttentionToRemindFragment;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.rank.RankImmerseActivity;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.reward.RewardCenterActivity;

import app.midelia.ShortcutControllerHolder;

import app.galdazo.RandomOneCoverData;
import app.galdazo.RandomOneCoverRequest;
import app.galdazo.GaldaZoHelper;
import app.galdazo.SchemeUtils;

import app.detail2.DetailPageUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import app.channelpage.ChannelStatReporter;

import app.home.data.HomeDataHelper;


import app.perf2.ChoreographerInjectorHelper;

import app.session.ModulePresenterFactory;

import cgi.urls.CgiUrls;
import debug.trace.PlayNodeTracer;

public class GaldaZoAction {
    public String channelId;
    /**
     * Compared case-insensitively with SchemeUtils.getScheme() in doAction; if it is empty or does
     * not match, doAction returns false and nothing runs.
     */
    public String protoName;
    /**
     * Key looked up in mJumpActions by doActionImpl; ids with no handler are passed unchanged to
     * FrameManager.startAction, and gotoTopicDetail and gotoBindList overwrite it before their
     * default jump.
     */
    public int actionName;
    public String version;
    public String url = "";

    /**
     * Jump attributes keyed by name, read by every handler; a missing key reads as null, and the
     * map is created once in the constructor and never reassigned.
     */
    private final HashMap<String, String> mAttrs;
    /**
     * Static, so it is shared by the singleton and every other instance and the last doAction or
     * setFromVideo call wins; when true, handlers skip the is_from_open_jump mark and
     * checkClearStack clears only for actions 4 and 11.
     */
    private static boolean sIsFromVideo;
    /**
     * Host activity used as Context, launcher and result target; it is null for the singleton
     * until setActivity is called, and most handlers dereference it directly, for example for
     * getPackageName.
     */
    private Activity mActivity;

    /**
     * Maps an action id to its handler; it is filled by registerActions on every doActionImpl
     * call, so handlers read the attribute values present at dispatch time.
     */
    private final SparseArray<JumpAction> mJumpActions;

    public GaldaZoAction(Activity activity) {
        this.mActivity = activity;
        this.mAttrs = new HashMap<>();
        this.mJumpActions = new SparseArray<>();
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile GaldaZoAction sInstance;

    /**
     * Lazily builds one shared instance with no activity; callers must call setActivity before
     * dispatching on it.
     */
    public static GaldaZoAction getInstance() {
        if (sInstance == null) {
            synchronized (GaldaZoAction.class) {
                if (sInstance == null) {
                    sInstance = new GaldaZoAction(null);
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs the jump the url names in the given activity, or in the top one when none is given.
     */
    public boolean doAction(Activity activity, String jumpUrl) {
        // Falls back to the top activity when no host is given; the 0 and false are passed through
        // to GaldaZoManager.jump unchanged.
        Activity host = activity != null ? activity : FrameManager.getInstance().getTopActivity();
        return GaldaZoManager.getInstance().jump(host, 0, jumpUrl, false);
    }

    /**
     * Same as the two-argument form with gotoDefaultIfFail set to true.
     */
    public boolean doAction(boolean isFromVideo) {
        return doAction(isFromVideo, true);
    }

    /**
     * Returns true as soon as the scheme matches and the jump is scheduled, not when the target
     * page has opened; a failed jump is reported later through dealActivityForResult.
     */
    public boolean doAction(boolean isFromVideo, final boolean gotoDefaultIfFail) {
        TVCommonLog.isDebug();
        // Stored before the scheme check, so even a call that returns false changes the shared
        // flag for later calls.
        GaldaZoAction.sIsFromVideo = isFromVideo;
        if (!TextUtils.isEmpty(protoName) && protoName.equalsIgnoreCase(SchemeUtils.getScheme())) {

            ChoreographerInjectorHelper.stopHookTimer();

            interruptZshorcutImpl();

            // On a background thread the jump is posted to the main thread and runs after this
            // method has already returned true.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                clearStackAndDoAction(gotoDefaultIfFail);
            } else {
                ThreadPoolUtils.postRunnableOnMainThread(() -> clearStackAndDoAction(gotoDefaultIfFail));
            }

            return true;
        }

        return false;
    }

    /**
     * Stack clearing, when checkClearStack allows it, must come before the handler runs so the new
     * page is started on an empty stack rather than being cleared with the old pages.
     */
    private void clearStackAndDoAction(final boolean gotoDefaultIfFail) {
        if (checkClearStack()) {
            clearStackImpl();
            doActionImpl();
        } else {
            doActionImpl();
        }
    }

    /**
     * Also called directly by gotoPlayer(VideoInfo), gotoLivePlayer and gotoSportsMatchDetail when
     * not from video, so those paths can clear the stack a second time after doAction has cleared
     * it.
     */
    private void clearStackImpl() {
        TVCommonLog.isDebug();
        FrameManager.getInstance().clearStack(true);
    }

    /**
     * Re-run on each dispatch; SparseArray.put replaces an existing key, so each id keeps exactly
     * one handler. Some ids share one: 1, 2 and 115 open the album cover, 3 and 39 build the same
     * video-list call, and 103 and 119 both end in DetailVideoActivity.
     */
    private void registerActions() {
        mJumpActions.put(1, this::gotoAlbumCover);
        mJumpActions.put(2, this::gotoAlbumCover);
        mJumpActions.put(115, this::gotoAlbumCover);
        // needParentDialogShow is true only when the attribute is exactly "1"; a missing tab_id
        // makes goHome skip its success report.
        mJumpActions.put(4, () ->
                goHome(mAttrs.get("tab_id"), mAttrs.get("mode"),
                        "1".equals(mAttrs.get("needParentDialogShow")))
        );
        mJumpActions.put(7, this::gotoPlayer);
        mJumpActions.put(103, this::jumpDetailVideoActivity);

        mJumpActions.put(3, () -> gotoVideoList(
                mAttrs.get("channel_code"),
                mAttrs.get("channel_name"),
                mAttrs.get("filters"),
                mAttrs.get("client"))
        );

        mJumpActions.put(9, this::gotoSearch);
        mJumpActions.put(59, () ->
                gotoSearchResult(mAttrs.get("search_keyword"), mAttrs.get("action_id")));

        mJumpActions.put(62, this::startDaltaTixNoRightActivity);
        mJumpActions.put(119, this::jumpShortVideoPlayerActivity);
        mJumpActions.put(210, this::jumpActionPrivacy);
        mJumpActions.put(67, this::jumpActionRecommend);

        mJumpActions.put(18, this::gotoSportsMatchDetail);

        mJumpActions.put(10, this::gotoHistoryFollowPage);
        // Fixed tab pair, ignoring any main_tab_id or sub_tab_id attributes.
        mJumpActions.put(12, () -> gotoHistoryFollowPage("kandan", "kandan_video"));
        // Launches nothing itself and only reports success; checkClearStack clears the stack for
        // id 11 even when coming from video.
        mJumpActions.put(11, this::gotoFrameImpl);

        mJumpActions.put(16, this::gotoLivePlayer);
        mJumpActions.put(15, this::gotoLiveDetailPage);

        mJumpActions.put(13, this::gotoCharge);
        mJumpActions.put(28, this::gotoH5Page);

        mJumpActions.put(14, this::gotoStarDetailPage);

        mJumpActions.put(22, this::onRandomOneCoverImpl);
        mJumpActions.put(23, this::onRandomVipImpl);

        mJumpActions.put(68, this::startPluginActivity);

        // Fixed channel code and name with empty filters, so gotoVideoList never needs the
        // channel_code fallback here.
        mJumpActions.put(31, () -> gotoVideoList("children", "少儿", "", mAttrs.get("channel_name")));

        mJumpActions.put(39, () -> gotoVideoList(
                mAttrs.get("channel_code"),
                mAttrs.get("channel_name"),
                mAttrs.get("filters"),
                mAttrs.get("client"))
        );

        mJumpActions.put(33, this::jumpYoungMvActivity);
        // 电影榜单
        mJumpActions.put(89, this::jumpMovieRankActivity);

        // 关于我们
        mJumpActions.put(45, this::jumpAboutUsActivity);

        // 设置
        mJumpActions.put(48, this::jumpUserSettingActivity);
        // 软件信息
        mJumpActions.put(42, this::jumpSoftwareInfoActivity);
        // 精选列表
        mJumpActions.put(35, this::jumpSelectionActivity);
        // 问题反馈
        mJumpActions.put(47, this::jumpFeedBackNewActivity);
        // 直接跳转充值页面
        mJumpActions.put(51, this::jumpActionChargeActivity);
        mJumpActions.put(53, this::jumpActionLoginActivity);
        // 跳转H5广告页
        mJumpActions.put(56, this::jumpActionAdWebview);

        // 跳转绑定微信页面
        mJumpActions.put(74, this::jumpWechatFollow);

        // 推送消息中心
        mJumpActions.put(70, this::jumpPushMsgActivity);

        // 网络抓包
        mJumpActions.put(81, this::jumpNetworkSniffActivity);

        // 历史记录搜索
        mJumpActions.put(200, this::handleHistorySearch);


        // 无版权
        mJumpActions.put(37, this::jumpNoCopyRightActivity);

        mJumpActions.put(88, this::startShortVideoActivity);

        // Ids 244 and 245 forward every non-empty attribute to FrameManager.startAction under the
        // same id and report no result here.
        mJumpActions.put(244, this::checkLoginAndGetExemptedBenifits);
        mJumpActions.put(245, this::jumpToCommonPopup);
        mJumpActions.put(109, this::jumpRankImmerseActivity);

        // 二级排行榜页面
        mJumpActions.put(250, this::jumpToSecondRankList);
        // 开启激励页面
        mJumpActions.put(276, this::jumpToIncentiveAdDetail);
        // 开启每日推荐页面
        mJumpActions.put(293, this::jumpToCalleLor);
    }

    /**
     * Example: actionName 7 finds gotoPlayer; actionName 6 has no entry and goes through
     * jumpDefaultActivity to FrameManager.startAction(mActivity, 6, attrs).
     */
    private void doActionImpl() {
        registerActions();
        if (mJumpActions.get(actionName) != null) {
            mJumpActions.get(actionName).execute();
        } else {
            jumpDefaultActivity();
        }
    }

    private void interruptZshorcutImpl() {
        ShortcutControllerHolder.getInstance().dismiss();
    }

    // 未单独注册的插值走默认的action跳转
    private void jumpDefaultActivity() {
        ActionValueMap actionArgs = parseActionAttrsToActionValueMap();
        putFromGaldaZoIfNeed(actionArgs);
        boolean ret = FrameManager.getInstance().startAction(mActivity, actionName, actionArgs);
        dealActivityForResult(ret);
    }

    // 专题详情页，按action 6走默认跳转
    public void gotoTopicDetail(String topicId) {
        putAttribute("topic_id", topicId);
        actionName = 6;
        jumpDefaultActivity();
    }

    // 绑定列表页，按action -100走默认跳转
    public void gotoBindList(int bindType) {
        putAttribute("bind_type", String.valueOf(bindType));
        actionName = -100;
        jumpDefaultActivity();
    }

    private void gotoFrameImpl() {
        dealActivityForResult(true);
    }

    /**
     * Decodes actionurl as UTF-8 and appends the page attribute. Example: actionurl "a%3Fx%3D1"
     * with page "2" becomes "a?x=1&page=2". A missing actionurl makes URLDecoder.decode throw on
     * null, which the catch reports as a failure.
     */
    private void gotoH5Page() {
        String actionurl = mAttrs.get("actionurl");
        String page = mAttrs.get("page");
        try {
            actionurl = URLDecoder.decode(actionurl, "UTF-8");
        } catch (Exception e) {
            TVCommonLog.e("GaldaZoAction", "Exception: " + e.getMessage());
            dealActivityForResult(false);
            return;
        }
        if (!TextUtils.isEmpty(actionurl)) {
            StringBuilder urlBuilder = new StringBuilder(actionurl);
            if (!TextUtils.isEmpty(page)) {
                // The page parameter is joined with "&" whether or not the decoded url already has
                // a query part.
                urlBuilder.append("&");
                urlBuilder.append("page=");
                urlBuilder.append(page);
            }
            H5Helper.startH5Page(mActivity, urlBuilder.toString(), sIsFromVideo);
            dealActivityForResult(true);
        } else {
            dealActivityForResult(false);
        }
    }

    /**
     * Builds both the ActionValueMap and a channel index url for ChannelActivity. Example: pid
     * "game", no sub_pid, channel_id_value "7", channelName "X" gives channelIndexUrl +
     * "pid=game&sub_pid=&index_id=7&fieldset=2001&cname=X". ret is only passed through to
     * dealActivityForResult.
     */
    private void gotoVideoListReal(String pid, String channelName, String filters, boolean ret) {
        ActionValueMap actionMap = new ActionValueMap();
        // The child sub-channels chld_edu, chld_song and chld_anime are sent as "children"; the
        // raw pid is still used below for the menu name, fieldset and default cname choices.
        actionMap.put("pid", convertChannelCode(pid));

        if (!TextUtils.isEmpty(filters)) {
            actionMap.put("filters", filters);
        }

        // 解析sub_pid和action_id，传给ChannelActivity
        String sub_pid = mAttrs.get("sub_pid");
        if (!TextUtils.isEmpty(sub_pid)) {
            actionMap.put("sub_pid", sub_pid);
        }
        // A menu name derived for a child sub-channel takes precedence; only when getChildMenuName
        // returns "" is the menu_name attribute used.
        String menuName = getChildMenuName(pid, channelName);
        if (!TextUtils.isEmpty(menuName)) {
            actionMap.put("menu_name", menuName);
        } else {
            menuName = mAttrs.get("menu_name");
            if (!TextUtils.isEmpty(menuName)) {
                actionMap.put("menu_name", menuName);
            }
        }
        final String id = mAttrs.get("action_id");
        if (!TextUtils.isEmpty(id)) {
            actionMap.put("action_id", id);
        }

        // The cname entry in the map comes only from the parameter; the attribute and per-pid
        // fallbacks below affect the url string only.
        if (!TextUtils.isEmpty(channelName)) {
            actionMap.put("cname", channelName);
        }
        // 导流标注
        putFromGaldaZoIfNeed(actionMap);
        StringBuilder builder = new StringBuilder(CgiUrls.channelIndexUrl);
        builder.append("pid=");
        builder.append(convertChannelCode(pid));

        // The sub_pid key is written into the url even when empty, so the query always carries it,
        // as "sub_pid=" in that case.
        if (!TextUtils.isEmpty(sub_pid)) {
            builder.append("&");
            builder.append("sub_pid=");
            builder.append(sub_pid);
        } else {
            builder.append("&");
            builder.append("sub_pid=");
        }

        String actionIndexId = mAttrs.get("channel_id_value");
        if (!TextUtils.isEmpty(actionIndexId)) {
            actionMap.put("index_id", actionIndexId);
            builder.append("&");
            builder.append("index_id=");
            builder.append(actionIndexId);
        }
        // game and yueshow_video get fieldset 2001, playlist gets 2012, and every other pid gets
        // 2003.
        if (TextUtils.equals(pid, "game") || TextUtils.equals(pid, "yueshow_video")) {
            builder.append("&");
            // game和yueshow_video频道，fieldset=2001
            builder.append("fieldset=");
            builder.append("2001");
        } else if (TextUtils.equals(pid, "playlist")) {
            builder.append("&");
            builder.append("fieldset=");
            // 影集走fieldset=2012
            builder.append("2012");
        } else {
            builder.append("&");
            builder.append("fieldset=");
            builder.append("2003");
        }
        // Order of cname sources: the parameter, then the channel_name attribute, then a fixed
        // name per known pid; an unknown pid with no name adds no cname at all.
        if (!TextUtils.isEmpty(channelName)) {
            builder.append("&");
            builder.append("cname=");
            builder.append(channelName);
        } else {
            channelName = mAttrs.get("channel_name");
            if (!TextUtils.isEmpty(channelName)) {
                builder.append("&");
                builder.append("cname=");
                builder.append(channelName);
            } else if (TextUtils.equals(pid, "tv")) {
                builder.append("&");
                builder.append("cname=电视剧");
            } else if (TextUtils.equals(pid, "movie")) {
                builder.append("&");
                builder.append("cname=电影");
            } else if (TextUtils.equals(pid, "variety")) {
                builder.append("&");
                builder.append("cname=综艺");
            } else if (TextUtils.equals(pid, "cartoon")) {
                builder.append("&");
                builder.append("cname=动漫");
            } else if (TextUtils.equals(pid, "uktv")) {
                builder.append("&");
                builder.append("cname=英剧");
            } else if (TextUtils.equals(pid, "ustv")) {
                builder.append("&");
                builder.append("cname=美剧");
            } else if (TextUtils.equals(pid, "hollywood")) {
                builder.append("&");
                builder.append("cname=好莱坞");
            } else if (TextUtils.equals(pid, "hevc")) {
                builder.append("&");
                builder.append("cname=4K专区");
            } else if (TextUtils.equals(pid, "hd_zone")) {
                builder.append("&");
                builder.append("cname=超清专区");
            } else if (TextUtils.equals(pid, "children")
                    || TextUtils.equals(pid, "chld_song")
                    || TextUtils.equals(pid, "chld_anime")
                    || TextUtils.equals(pid, "chld_edu")) {
                builder.append("&");
                builder.append("cname=少儿");
            } else if (TextUtils.equals(pid, "playlist")) {
                builder.append("&");
                builder.append("cname=影集");
            }
        }

        actionMap.put("url", builder.toString());

        // 统计标注
        putFromGaldaZoIfNeed(actionMap);

        // Requires mActivity to be non-null, since both the Intent and the package name come from
        // it.
        Intent intent = new Intent(mActivity, ChannelActivity.class);
        intent.putExtra("from_package_name", mActivity.getPackageName());
        // Tags the map with the channel source "open_jump" before it is stored in the intent.
        ChannelStatReporter.addChannelSourceToActionMap(actionMap, "open_jump");
        intent.putExtra("extra_data", actionMap);

        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);

        dealActivityForResult(ret);
    }

    /**
     * An empty pid falls back to the channel_code attribute; if both are empty the jump fails at
     * once. A cpnClient of exactly "1" takes the client-scene path and returns, leaving the result
     * report to gotoVideoListClientOp.
     */
    public void gotoVideoList(String pid, String channelName, String filters, String cpnClient) {
        if (TextUtils.isEmpty(pid)) {
            pid = mAttrs.get("channel_code");
        }

        if (TextUtils.isEmpty(pid)) {
            dealActivityForResult(false);
            return;
        }
        boolean ret = true;

        if (TextUtils.equals(String.valueOf(1), cpnClient)) {
            // When scene data is not ready, a listener is registered and the scene requests are
            // reset; the jump then waits for onDataChanged, and nothing is reported until it
            // fires.
            if (!ClientSceneProxy.isVmtReady()) {
                final String channelCode = pid;
                ClientSceneProxy.registerListener(new DataChangedListener() {
                    @Override
                    public void onDataChanged() {
                        // gotoVideoListClientOp re-checks readiness when it runs, so it opens home
                        // if the data is now ready and the channel page otherwise.
                        gotoVideoListClientOp(cpnClient, channelCode, channelName, filters, true);
                    }
                });
                ClientSceneProxy.resetSceneRequests();
            } else {
                gotoVideoListClientOp(cpnClient, pid, channelName, filters, true);
            }
            return;
        }

        gotoVideoListReal(pid, channelName, filters, ret);
    }

    /**
     * Single exit for handler results. false posts the failure toast 500 ms later and opens home
     * with no tab; true reports a show event with the action id under the key "aciton_ID" and
     * event name "action_outer".
     */
    public void dealActivityForResult(boolean ret) {
        if (!ret) {
            // Toast
            String toastText = mActivity.getString(R.string.open_jump_fail_tip);
            MainThreadUtils.postDelayed(() -> TvBaseHelper.showToast(toastText), 500L);

            // The empty tab id matters: goHome reports success only for a non-empty tab, so this
            // call does not re-enter dealActivityForResult.
            goHome("", null, false);
        } else {// stat
            Properties properties = new NullableProperties();
            properties.put("aciton_ID", actionName + "");
            properties.put("event_name", "action_outer");

            UniformStatData statData = StatUtil.getInitedStatData();
            statData.setElementData("", "", "", "", null, null);
            StatUtil.setUniformStatData(statData, properties,
                    PathRecorder.getInstance().getRecentPathsJson(), "show", "");
            StatUtil.reportUAStream(statData);
        }
    }

    /**
     * Only non-empty keyword and action id are forwarded; with both empty, SearchActivity starts
     * with just the open-jump mark, and the jump is always reported as a success.
     */
    private void gotoSearchResult(String keyword, String actionId) {
        ActionValueMap actionMap = new ActionValueMap();
        if (!TextUtils.isEmpty(keyword)) {
            actionMap.put("search_keyword", keyword);
        }
        if (!TextUtils.isEmpty(actionId)) {
            actionMap.put("action_id", actionId);
        }
        putFromGaldaZoIfNeed(actionMap);

        Intent intent = new Intent(mActivity, SearchActivity.class);
        intent.putExtra("extra_data", actionMap);
        intent.putExtra("from_package_name", mActivity.getPackageName());
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);

        dealActivityForResult(true);
    }


    /**
     * A missing search_key becomes "" so the length check cannot fail on null; keys longer than 10
     * characters are cut, for example "abcdefghijkl" becomes "abcdefghij".
     */
    public void gotoSearch() {
        String key = mAttrs.get("search_key");
        if (TextUtils.isEmpty(key)) {
            key = "";
        }
        if (key.length() > 10) { // 最多保留10个字符
            key = key.substring(0, 10);
        }
        String actionID = mAttrs.get("action_id");
        ActionValueMap actionMap = new ActionValueMap();
        if (!TextUtils.isEmpty(key)) {
            actionMap.put("search_key", key);
        }
        if (!TextUtils.isEmpty(actionID)) {
            actionMap.put("action_id", actionID);
        }
        putFromGaldaZoIfNeed(actionMap);

        Intent intent = new Intent(mActivity, SearchActivity.class);
        intent.putExtra("extra_data", actionMap);
        intent.putExtra("from_package_name", mActivity.getPackageName());
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);

        dealActivityForResult(true);
    }

    /**
     * Gathers history records for four comma-separated id lists in a fixed order (albums, columns,
     * videos, topics) into one list, then picks a single target from it or falls back to a keyword
     * search.
     */
    private void handleHistorySearch() {
        final ArrayList<VideoInfo> iterator = new ArrayList<>();

        final String searchKeyword = mAttrs.get("search_keyword");
        final String albumIds = mAttrs.get("albumIds");
        final String columnIds = mAttrs.get("columnIds");
        final String videoIds = mAttrs.get("videoIds");
        final String topicIds = mAttrs.get("topicIds");

        TVCommonLog.isDebug();

        addHistoryFromAlbumIds(iterator, albumIds);
        addHistoryFromColumnIds(iterator, columnIds);
        addHistoryFromVideoIds(iterator, videoIds);
        addHistroyFromTopicIds(iterator, topicIds);

        TVCommonLog.isDebug();

        operateHistoryListSearch(iterator, searchKeyword);
    }

    private void addHistroyFromTopicIds(ArrayList<VideoInfo> iterator, String topicIds) {
        if (!TextUtils.isEmpty(topicIds)) {
            // String.split keeps empty middle items but drops trailing ones: "a,,b" gives "a", ""
            // and "b", while "a,b," gives "a" and "b"; each item is looked up as is.
            final String[] topicIdList = topicIds.split(",");
            for (String topicId : topicIdList) {
                ArrayList<VideoInfo> topicRecords = HistoryManager.getRecordsByTopicId(topicId);

                if (topicRecords != null && topicRecords.size() > 0) {
                    iterator.addAll(topicRecords);
                }
            }
        }
    }

    private void addHistoryFromVideoIds(ArrayList<VideoInfo> iterator, String videoIds) {
        if (!TextUtils.isEmpty(videoIds)) {
            final String[] videoIdList = videoIds.split(",");
            for (String videoId : videoIdList) {
                // Looks up by video id only, passing an empty cover id.
                VideoInfo videoIdRecord = HistoryManager.getRecordByCidOrVid("", videoId);

                if (videoIdRecord != null) {
                    iterator.add(videoIdRecord);
                }
            }
        }
    }

    private void addHistoryFromColumnIds(ArrayList<VideoInfo> iterator, String columnIds) {
        if (!TextUtils.isEmpty(columnIds)) {
            final String[] columnIdList = columnIds.split(",");
            for (String columnId : columnIdList) {
                ArrayList<VideoInfo> columnRecords = HistoryManager.getRecordsByColumnId(columnId);

                if (columnRecords != null && columnRecords.size() > 0) {
                    iterator.addAll(columnRecords);
                }
            }
        }
    }

    private void addHistoryFromAlbumIds(ArrayList<VideoInfo> iterator, String albumIds) {
        if (!TextUtils.isEmpty(albumIds)) {
            final String[] albumIdList = albumIds.split(",");
            for (String albumId : albumIdList) {
                VideoInfo albumRecord = HistoryManager.getRecordByCoverId(albumId);

                if (albumRecord != null) {
                    iterator.add(albumRecord);
                }
            }
        }
    }

    /**
     * An empty list goes to the search page with the keyword and no action id; otherwise the list
     * is reordered by sortByViewTimeDesc, and the first-match scans below then favour records that
     * come earlier.
     */
    private void operateHistoryListSearch(ArrayList<VideoInfo> iterator, String searchKeyword) {
        if (iterator.size() > 0) {
            RecordCommonUtils.sortByViewTimeDesc(iterator);

            if (iterator.size() == 1) {
                handleSingleHistorySearch(iterator);
            } else {
                handleMoreHistroySearch(iterator, searchKeyword);
            }
        } else {
            gotoSearchResult(searchKeyword, null);
        }
    }

    /**
     * Precondition: the list has exactly one record; a record with a cover id opens its album
     * page, otherwise the player starts with the record's ids.
     */
    private void handleSingleHistorySearch(ArrayList<VideoInfo> iterator) {
        VideoInfo history = iterator.get(0);
        TVCommonLog.isDebug();
        if (!TextUtils.isEmpty(history.c_cover_id)) {
            gotoAlbumCover(history.c_cover_id);
        } else {
            gotoPlayer(history);
        }
    }

    /**
     * Scans once, keeping the first album and the first video in each of two groups (played time
     * above 0, and 0 or below), then opens them in the order played album, played video, unplayed
     * album, unplayed video. Example: a video with v_time "30" and an album with v_time "0" opens
     * the player for the video.
     */
    private void handleMoreHistroySearch(ArrayList<VideoInfo> iterator, String searchKeyword) {
        VideoInfo hasHistoryAlbum = null;
        VideoInfo hasHistoryVideo = null;
        VideoInfo noHistoryAlbum = null;
        VideoInfo noHistoryVideo = null;

        for (VideoInfo info : iterator) {
            TVCommonLog.isDebug();

            // Records with no v_time take part in no group; if every record lacks it, the keyword
            // search runs.
            if (TextUtils.isEmpty(info.v_time)) {
                continue;
            }

            // A non-numeric v_time throws NumberFormatException out of this method, since nothing
            // here catches it.
            final long playTime = Long.valueOf(info.v_time);

            if (!TextUtils.isEmpty(info.c_cover_id)) {
                if ((playTime > 0) && (hasHistoryAlbum == null)) {
                    hasHistoryAlbum = info;
                } else {
                    if ((playTime <= 0) && (noHistoryAlbum == null)) {
                        noHistoryAlbum = info;
                    }
                }
            } else {
                if ((playTime > 0) && (hasHistoryVideo == null)) {
                    hasHistoryVideo = info;
                } else {
                    if ((playTime <= 0) && (noHistoryVideo == null)) {
                        noHistoryVideo = info;
                    }
                }
            }
        }
        if (hasHistoryAlbum != null) {
            gotoAlbumCover(hasHistoryAlbum.c_cover_id);
        } else if (hasHistoryVideo != null) {
            gotoPlayer(hasHistoryVideo);
        } else if (noHistoryAlbum != null) {
            gotoAlbumCover(noHistoryAlbum.c_cover_id);
        } else if (noHistoryVideo != null) {
            gotoPlayer(noHistoryVideo);
        } else {
            gotoSearchResult(searchKeyword, null);
        }
    }

    /**
     * Starts TVPlayerActivity from attributes; at least one of cover_id, video_id or play_url must
     * be present, and a play_url switches the player to external-url mode.
     */
    private void gotoPlayer() {
        Intent intent = new Intent(mActivity, TVPlayerActivity.class);

        final String vid = mAttrs.get("video_id");
        final String cid = mAttrs.get("cover_id");
        final String videoName = mAttrs.get("video_name");
        final String coverIndex = mAttrs.get("cover_index");
        final String childMode = mAttrs.get("is_child_mode");
        final String definition = mAttrs.get("VideoDefinition");
        final String maxDefinition = mAttrs.get("max_definition");
        final String startTime = mAttrs.get("time");
        final String playUrl = mAttrs.get("play_url");
        // max_definition无效或不满足比较条件时使用VideoDefinition
        final String playDefinition = TextUtils.isEmpty(maxDefinition)
                || !DefinitionUtils.isValidDefinition(maxDefinition)
                || DefinitionUtils.compareDefinition(DefinitionUtils.getMaxDefinition(mActivity), maxDefinition) <= 0
                ? definition : maxDefinition;
        boolean ret = true;

        if (isInvalidGotoTvPlayerIntent(cid, vid, playUrl)) {
            TVCommonLog.i("GaldaZoAction", "gotoPlayer: invalid intent");
            ret = false;
        } else {
            if (!TextUtils.isEmpty(playUrl)) {
                intent.putExtra("play_url", playUrl);
                intent.putExtra("is_external_url_mode", true);
                TVCommonLog.i("GaldaZoAction", "gotoPlayer: play by url");
            }
            intent.putExtra("cover_id", cid);
            intent.putExtra("video_id", vid);
            intent.putExtra("video_name", videoName);
            // An empty cover_index gives -1; otherwise TvVideoUtils.parseInt is called with -1 as
            // its fallback.
            intent.putExtra("CurrentPosition", !TextUtils.isEmpty(coverIndex) ? TvVideoUtils.parseInt(coverIndex, -1) : -1);
            intent.putExtra("BackMusic", GaldaZoHelper.fromChannel15100);
            intent.putExtra("req_scene", "out_pull");
            intent.putExtra("start_time", startTime);
            // is_child_mode is set only for exactly "0" or "1"; any other value leaves the extra
            // unset.
            if (TextUtils.equals("0", childMode)) {
                intent.putExtra("is_child_mode", false);
            } else if (TextUtils.equals("1", childMode)) {
                intent.putExtra("is_child_mode", true);
            }
            intent.putExtra("video", sIsFromVideo);
            intent.putExtra("VideoDefinition", playDefinition);
            // The Intent overload of putFromGaldaZoIfNeed always writes the mark when not from
            // video, replacing any earlier value.
            putFromGaldaZoIfNeed(intent);

            FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        }

        dealActivityForResult(ret);
    }

    private boolean isInvalidGotoTvPlayerIntent(String cid, String vid, String playUrl) {
        return TextUtils.isEmpty(cid) && TextUtils.isEmpty(vid) && TextUtils.isEmpty(playUrl);
    }

    /**
     * Used by the history search paths; a null record returns without reporting any result. Unlike
     * most handlers it launches through mActivity.startActivityForResult directly, not through
     * FrameManager.
     */
    private void gotoPlayer(VideoInfo info) {
        if (info == null) {
            return;
        }
        Intent intent = new Intent(mActivity, TVPlayerActivity.class);

        final String vid = info.v_vid;
        final String cid = info.c_cover_id;
        final String videoName = info.v_title;
        final int childMode = info.isChildMode;

        if (!sIsFromVideo) {
            clearStackImpl();
        }

        intent.putExtra("cover_id", cid);
        intent.putExtra("video_id", vid);
        intent.putExtra("video_name", videoName);
        intent.putExtra("BackMusic", GaldaZoHelper.fromChannel15100);
        intent.putExtra("req_scene", "out_pull");
        // isChildMode is an int here, and only the value 1 means child mode.
        intent.putExtra("is_child_mode", childMode == 1); //启动是否是儿童模式打标记。
        intent.putExtra("video", sIsFromVideo);

        mActivity.startActivityForResult(intent, 1000);

        dealActivityForResult(true);
    }

    /**
     * Returns null for a null or empty map. Example: {cover_id "c1", is_child_mode "1"} gives id
     * "c1", index -1, pullType 0, specify_vid from video_id or specify_vid (else ""),
     * is_child_mode 1, then copies extra args through ActionArgsHelper.
     */
    public static ActionValueMap convertAttrsToDetailActionValue(HashMap<String, String> attrs) {
        if (attrs != null && !attrs.isEmpty()) {
            ActionValueMap actionMap = new ActionValueMap();
            actionMap.put("id", attrs.get("cover_id"));
            actionMap.put("index", TvVideoUtils.parseInt(attrs.get("episode_idx"), -1));
            actionMap.put("pullType", TvVideoUtils.parseInt(attrs.get("cover_pulltype"), 0));
            actionMap.put("specify_vid", TvVideoUtils.getFirstValueAsString(attrs, "", "video_id", "specify_vid"));
            actionMap.put("is_child_mode", TextUtils.equals(attrs.get("is_child_mode"), "1") ? 1 : 0);
            actionMap.put("time", attrs.get("time"));
            actionMap.put("ptag", attrs.get("ptag"));
            actionMap.put("voice_detail_full", attrs.get("voice_detail_full"));
            ActionArgsHelper.copyExtraArgs(actionMap, attrs);
            return actionMap;
        }
        return null;
    }

    /**
     * Passes the whole attribute map as extra, so gotoAlbumCoverReal builds its map from all
     * attributes, not just cover_id; a missing cover_id fails the jump.
     */
    private void gotoAlbumCover() {
        if (isAttrsMapEmpty()) {
            dealActivityForResult(false);
            return;
        }
        if (!gotoAlbumCover(mAttrs.get("cover_id"), mAttrs)) {
            dealActivityForResult(false);
        }
    }

    /**
     * Non-empty extra is converted whole by GaldaZoParams.toActionValueMap; otherwise only the id
     * and a pull_from_outside flag (the inverse of sIsFromVideo) are set. It returns true in every
     * case, and the caller reports the result.
     */
    private boolean gotoAlbumCoverReal(String cid, HashMap<String, String> extra) {
        ActionValueMap actionMap;
        if (extra != null && !extra.isEmpty()) {
            actionMap = GaldaZoParams.toActionValueMap(extra);
        } else {
            actionMap = new ActionValueMap();
            actionMap.put("id", cid);
            actionMap.put("pull_from_outside", !sIsFromVideo);
        }

        // 导流
        putFromGaldaZoIfNeed(actionMap);

        // Detail presenters are preloaded only when the full-cover mode is off.
        if (!ClientSceneProxy.isDetailCoverFullEnabled()) {
            PlayNodeTracer.addEvent(PlayNodeConstants.GaldaZoPlay.open_jump_detail);
            ModulePresenterFactory.getInstance().preloadPresenters(PlayerType.detail);
        }
        TVCommonLog.i("GaldaZoAction", "gotoAlbumCover~~");
        Intent intent = new Intent(mActivity, NormalOnePageActivity.class);
        intent.putExtra("from_package_name", mActivity.getPackageName());
        intent.putExtra("extra_data", actionMap);
        intent.putExtra("action_id", 1);
        // When the host is already a NormalOnePageActivity the page is started plainly; otherwise
        // it is started for result with request code 1000.
        if (NormalOnePageActivity.class.isInstance(mActivity)) {
            FrameManager.getInstance().startActivity(mActivity, intent);
        } else {
            FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        }

        return true;
    }

    /**
     * Cover-id-only entry used by history search and the random-cover response; an empty cid shows
     * the failure toast and opens home.
     */
    public void gotoAlbumCover(String cid) {
        if (!gotoAlbumCover(cid, null)) {
            dealActivityForResult(false);
        }
    }

    private void putFromGaldaZoIfNeed(Intent intent) {
        if (intent == null || sIsFromVideo) {
            return;
        }
        intent.putExtra("is_from_open_jump", GaldaZoParams.ON_FLAG);
    }

    /**
     * Unlike the Intent overload, an existing is_from_open_jump value is kept, which matters
     * because setFromVideo writes that key into mAttrs and toActionValueMap or
     * parseActionAttrsToActionValueMap can carry it over.
     */
    private void putFromGaldaZoIfNeed(ActionValueMap actionMap) {
        if (actionMap == null || sIsFromVideo) {
            return;
        }
        if (actionMap.containsKey("is_from_open_jump")) {
            TVCommonLog.i("GaldaZoAction", "putFromGaldaZoIfNeed: from open jump exist: " + actionMap.getString("is_from_open_jump"));
        } else {
            TVCommonLog.i("GaldaZoAction", "putFromGaldaZoIfNeed: set from open jump");
            actionMap.put("is_from_open_jump", GaldaZoParams.ON_FLAG);
        }
    }

    /**
     * Returns false only for an empty cid; otherwise gotoHomeOp decides between home and the album
     * page and reports success itself.
     */
    public boolean gotoAlbumCover(String cid, HashMap<String, String> extra) {
        if (TextUtils.isEmpty(cid)) {
            return false;
        }
        gotoHomeOp(cid, extra);

        return true;
    }

    /**
     * 儿童子频道统一转换为少儿频道
     */
    private String convertChannelCode(String pid) {
        if (TextUtils.equals("chld_edu", pid) || TextUtils.equals("chld_song", pid)
                || TextUtils.equals("chld_anime", pid)) {
            pid = "children";
        }
        return pid;
    }

    /**
     * 获取儿童子频道做了特殊处理的menu_name
     *
     * @param pid         一级频道的id
     * @param channelName 频道中文名
     */
    private String getChildMenuName(String pid, String channelName) {
        if (TextUtils.equals("chld_song", pid) && TextUtils.equals("唱儿歌", channelName)) {
            return "儿歌";
        }

        if (TextUtils.equals("chld_anime", pid) && TextUtils.equals("看动画", channelName)) {
            return "最热";
        }

        if (TextUtils.equals("chld_edu", pid) && TextUtils.equals("学知识", channelName)) {
            return "早教";
        }

        return "";
    }

    /**
     * clients is only logged. When the scene data is ready the channel code is opened as a home
     * tab, and because that tab id is non-empty goHome reports success; otherwise the channel page
     * opens.
     */
    public void gotoVideoListClientOp(String clients, String channelCode, String channelName, String filters, boolean ret) {
        TVCommonLog.i("GaldaZoAction", "gotoVideoListClientOp client=" + clients + ",home=" + ClientSceneProxy.isVmtReady());
        if (ClientSceneProxy.isVmtReady()) {
            goHome(channelCode, "", false);
        } else {
            gotoVideoListReal(channelCode, channelName, filters, ret);
        }
    }

    /**
     * 插值是否需要先清空activity栈
     */
    public boolean checkClearStack() {
        if (sIsFromVideo) {
            if (actionName == 4 || actionName == 11) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Decodes actionurl and evvivoConfig as UTF-8, turning missing values into "". It fails if
     * either decode throws or both end up empty; otherwise it passes both, plus err_queries when
     * present, to H5Helper.startEvvivo with 13.
     */
    private void gotoCharge() {
        String url = mAttrs.get("actionurl");
        String pageInfo = mAttrs.get("evvivoConfig");
        boolean ret = true;
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
                TVCommonLog.e("GaldaZoAction", "Exception: " + e.getMessage());
                ret = false;
            }
        }
        if (TextUtils.isEmpty(pageInfo)) {
            pageInfo = "";
        } else {
            try {
                pageInfo = URLDecoder.decode(pageInfo, "UTF-8");
            } catch (Exception e) {
                TVCommonLog.e("GaldaZoAction", "Exception: " + e.getMessage());
                ret = false;
            }
        }

        // A failed decode leaves ret false, so even when the other value is non-empty nothing is
        // launched and the failure path runs.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(pageInfo)) {
            ret = false;
        } else if (ret) {
            ActionValueMap actionMap = new ActionValueMap();
            actionMap.put("evvivoConfig", pageInfo);
            actionMap.put("actionurl", url);
            // 导流统计
            putFromGaldaZoIfNeed(actionMap);
            // 报错链路
            String errPath = mAttrs.get("err_queries");
            if (!TextUtils.isEmpty(errPath)) {
                actionMap.put("err_queries", errPath);
            }
            H5Helper.startEvvivo(mActivity, 13, actionMap, sIsFromVideo);
        }

        dealActivityForResult(ret);
    }

    /**
     * Fails without a pid attribute; otherwise only pid and the open-jump mark reach
     * DetailLiveActivity.
     */
    public void gotoLiveDetailPage() {
        String pid = mAttrs.get("pid");
        boolean ret = true;

        if (TextUtils.isEmpty(pid)) {
            ret = false;
        } else {
            ActionValueMap actionMap = new ActionValueMap();
            actionMap.put("pid", pid);
            putFromGaldaZoIfNeed(actionMap);

            Intent intent = new Intent(mActivity, DetailLiveActivity.class);
            intent.putExtra("from_package_name", mActivity.getPackageName());
            intent.putExtra("extra_data", actionMap);
            FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        }

        dealActivityForResult(ret);
    }

    /**
     * Fails when both live_id and stream_id are empty; otherwise stream_id is preferred. Example:
     * live_id "L" with stream_id "S" plays "S", and with no stream_id plays "L".
     */
    private void gotoLivePlayer() {
        Intent intent = new Intent(mActivity, TVPlayerActivity.class);

        final String liveId = mAttrs.get("live_id");
        final String streamId = mAttrs.get("stream_id");
        final String name = mAttrs.get("video_name");
        boolean ret = true;

        if (TextUtils.isEmpty(liveId) && TextUtils.isEmpty(streamId)) {
            ret = false;
        } else {
            if (!sIsFromVideo) {
                clearStackImpl();
            }

            intent.putExtra("video_id", TextUtils.isEmpty(streamId) ? liveId : streamId);
            intent.putExtra("video_name", name);
            intent.putExtra("video", sIsFromVideo);
            intent.putExtra("isLive", true);
            putFromGaldaZoIfNeed(intent);

            FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        }

        dealActivityForResult(ret);
    }

    /**
     * Needs a starname; the single-argument URLDecoder.decode uses the platform default charset
     * and also turns "+" into a space, and on a malformed escape such as "%zz" it throws
     * IllegalArgumentException, in which case the raw name is kept.
     */
    private void gotoStarDetailPage() {
        String starName = mAttrs.get("starname");
        String nameId = mAttrs.get("name_id");
        boolean ret = true;

        if (TextUtils.isEmpty(starName)) {
            ret = false;
        } else {
            ActionValueMap actionMap = new ActionValueMap();
            String decodeStr = starName;
            try {
                decodeStr = URLDecoder.decode(starName);
            } catch (IllegalArgumentException e) {
                TVCommonLog.e("GaldaZoAction", "Exception: " + e.getMessage());
            }
            if (!TextUtils.equals(decodeStr, starName)) {
                starName = decodeStr;
            }
            actionMap.put("starname", starName);
            actionMap.put("name_id", nameId);
            putFromGaldaZoIfNeed(actionMap);

            Intent intent = new Intent(mActivity, DetailStarActivity.class);
            intent.putExtra("from_package_name", mActivity.getPackageName());
            intent.putExtra("extra_data", actionMap);
            FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        }

        dealActivityForResult(ret);
    }

    /**
     * competition_id, match_id and cateid are required; round_id, vid and cid are optional and may
     * be put as null. The same map is sent under both req_params and extra_data.
     */
    private void gotoSportsMatchDetail() {
        Intent intent = new Intent(mActivity, DetailMatchActivity.class);

        final String competitionId = mAttrs.get("competition_id");
        final String matchId = mAttrs.get("match_id");
        final String cateId = mAttrs.get("cateid");
        final String roundId = mAttrs.get("round_id");
        final String vid = mAttrs.get("vid");
        final String cid = mAttrs.get("cid");
        boolean ret = true;

        if (TextUtils.isEmpty(competitionId) || TextUtils.isEmpty(matchId) || TextUtils.isEmpty(cateId)) {
            ret = false;
        } else {
            if (!sIsFromVideo) {
                clearStackImpl();
            }

            ActionValueMap actionMap = new ActionValueMap();
            actionMap.put("competition_id", competitionId);
            actionMap.put("match_id", matchId);
            actionMap.put("cateid", cateId);
            actionMap.put("round_id", roundId);
            actionMap.put("vid", vid);
            actionMap.put("cid", cid);
            putFromGaldaZoIfNeed(actionMap);

            intent.putExtra("req_params", actionMap);
            intent.putExtra("extra_data", actionMap);
            intent.putExtra("video", sIsFromVideo);
            FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        }

        dealActivityForResult(ret);
    }

    /**
     * Outside video, when ClientSceneProxy.isDetailToHome() is true, the cover opens through home
     * (action 4) with cover_id set and HomeDataHelper told the channel id and data-ready state;
     * otherwise the album page opens. Both paths report success here.
     */
    private void gotoHomeOp(final String id, final HashMap<String, String> extra) {

        if (!isFromVideo() && ClientSceneProxy.isDetailToHome()) {
            ActionValueMap actionMap = new ActionValueMap();
            if (!TextUtils.isEmpty(id)) {
                actionMap.put("cover_id", id);
            }
            actionMap.put("need_request_splash_ad", false);
            actionMap.put("allow_open_jump_ad", false);
            actionMap.put("needParentDialogShow", false);
            putFromGaldaZoIfNeed(actionMap);
            HomeDataHelper.getInstance().setCurrentChannelId(id);
            HomeDataHelper.getInstance().setDataReady(true);
            FrameManager.getInstance().startAction(mActivity, 4, actionMap);
        } else {
            gotoAlbumCoverReal(id, extra);
        }

        dealActivityForResult(true);
    }

    /**
     * Always starts home action 4 with splash and open-jump ads disabled, but reports success only
     * when tabId is non-empty; dealActivityForResult(false) relies on that by passing "".
     */
    public void goHome(String tabId, String modeId, boolean needParentDialogShow) {
        ActionValueMap actionMap = new ActionValueMap();
        if (!TextUtils.isEmpty(tabId)) {
            actionMap.put("tab_id", tabId);
        }
        actionMap.put("need_request_splash_ad", false);
        actionMap.put("allow_open_jump_ad", false);
        actionMap.put("needParentDialogShow", needParentDialogShow);
        putFromGaldaZoIfNeed(actionMap);
        FrameManager.getInstance().startAction(mActivity, 4, actionMap);

        if (!TextUtils.isEmpty(tabId)) {
            dealActivityForResult(true);
        }
    }

    /**
     * With no main_tab_id, both tabs default to history and history_long; with one, sub_tab_id is
     * taken as is and may be null.
     */
    public void gotoHistoryFollowPage() {
        String mainTabId = mAttrs.get("main_tab_id");
        String subTabId = mAttrs.get("sub_tab_id");
        if (TextUtils.isEmpty(mainTabId)) {
            mainTabId = "history";
            subTabId = "history_long";
        }

        gotoHistoryFollowPage(mainTabId, subTabId);
    }

    private void gotoHistoryFollowPage(String mainTab, String subTab) {
        ActionValueMap map = new ActionValueMap();
        map.put("main_tab_id", mainTab);
        map.put("sub_tab_id", subTab);
        putFromGaldaZoIfNeed(map);

        Intent intent = new Intent(mActivity, HistoryFollowActivity.class);
        intent.putExtra("actionArgs", map);
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);

        dealActivityForResult(true);
    }


    /**
     * Asks the network service for a random cover with request mode 3 on the UI thread;
     * RandomCoverResponse reports the result. With no activity set, nothing is sent and nothing is
     * reported.
     */
    public void onRandomOneCoverImpl() {
        final RandomOneCoverRequest request = new RandomOneCoverRequest();
        request.setRequestMode(3);
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterfaceTools.netWorkService().get(request, new RandomCoverResponse());
                }
            });
        }
    }

    /**
     * Fixed channel code and name with an empty client value, so gotoVideoList goes straight to
     * gotoVideoListReal.
     */
    private void onRandomVipImpl() {
        gotoVideoList("hollywood_pay", "企鹅影院", "", "");
    }

    /**
     * 跳转到 DaltaTixNoRightActivity
     */
    private void startDaltaTixNoRightActivity() {
        ActionValueMap actionMap = parseActionAttrsToActionValueMap();

        Intent intent = new Intent(mActivity, DaltaTixNoRightActivity.class);
        intent.putExtra("extra_data", actionMap);
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        dealActivityForResult(true);
    }

    /**
     * Attributes travel as separate string extras rather than as one map.
     */
    private void startShortVideoActivity() {
        Intent intent = new Intent(mActivity, ShortVideosActivity.class);
        HashMap<String, String> attrs = this.mAttrs;
        if (attrs != null) {
            for (Map.Entry<String, String> entry : attrs.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        putFromGaldaZoIfNeed(intent);

        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);

        dealActivityForResult(true);
    }

    /**
     * Shows a toast when the history-share setting is off, then opens home with no tab, so no
     * success stat is reported.
     */
    private void jumpActionPrivacy() {
        if (!SettingConfig.isHistoryShareOn()) {
            TvToastUtil.showToast(ApplicationConfig.getAppContext(), mActivity.getString(R.string.privacy_closed_tip));
        }
        goHome("", null, false);
    }

    /**
     * Opens the selection page for the fixed area id recommend_frame_id; the same map is sent as
     * actionArgs and extra_data.
     */
    private void jumpActionRecommend() {
        ActionValueMap actionMap = new ActionValueMap();
        actionMap.put("area_id", new ActionValue("recommend_frame_id"));
        putFromGaldaZoIfNeed(actionMap);

        Intent intent = new Intent(mActivity, SelectionActivity.class);
        intent.putExtra("actionArgs", actionMap);
        intent.putExtra("extra_data", actionMap);
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);

        dealActivityForResult(true);
    }

    private void jumpShortVideoPlayerActivity() {
        jumpDetailVideoActivity();
    }

    /**
     * Only the vid attribute is forwarded; an absent vid is put as null.
     */
    private void jumpDetailVideoActivity() {
        Intent intent = new Intent(mActivity, DetailVideoActivity.class);
        ActionValueMap actionMap = new ActionValueMap();
        actionMap.put("vid", mAttrs.get("vid"));
        putFromGaldaZoIfNeed(actionMap);

        intent.putExtra("extra_data", actionMap);
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);

        dealActivityForResult(true);
    }

    private void jumpRankImmerseActivity() {
        Intent intent = new Intent(mActivity, RankImmerseActivity.class);
        ActionValueMap actionMap = new ActionValueMap();
        actionMap.put("ranklist_id", mAttrs.get("ranklist_id"));
        actionMap.put("related_cid", mAttrs.get("related_cid"));

        putFromGaldaZoIfNeed(actionMap);

        intent.putExtra("extra_data", actionMap);
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);

        dealActivityForResult(true);
    }

    /**
     * 需要鉴权的动作，鉴权后再进入
     */
    private void checkLoginAndGetExemptedBenifits() {
        if (mAttrs == null || mAttrs.isEmpty()) {
            TVCommonLog.i("GaldaZoAction", "checkLoginAndGetExemptedBenifits params is empty");
            return;
        }
        ActionValueMap params = new ActionValueMap();
        for (Map.Entry<String, String> entry : this.mAttrs.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        FrameManager.getInstance().startAction(mActivity, 244, params);
    }

    /**
     * Same filtering and empty-map rule as the 244 path, for action 245.
     */
    private void jumpToCommonPopup() {
        if (mAttrs == null || mAttrs.isEmpty()) {
            TVCommonLog.i("GaldaZoAction", "jumpToCommonPopup params is empty");
            return;
        }
        ActionValueMap params = new ActionValueMap();
        for (Map.Entry<String, String> entry : this.mAttrs.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        FrameManager.getInstance().startAction(mActivity, 245, params);
    }

    /**
     * Starts from a copy of all attributes, then sets area_id to album_list_id or, when that is
     * empty, to page_sec_ranklist, and marks the page as a rank list with no status bar.
     */
    private void jumpToSecondRankList() {
        if (mAttrs == null || mAttrs.isEmpty()) {
            TVCommonLog.i("GaldaZoAction", "jumpToSecondRankList params is empty");
            return;
        }
        ActionValueMap actionMap = parseActionAttrsToActionValueMap();
        String albumListId = mAttrs.get("album_list_id");
        actionMap.put("area_id", TextUtils.isEmpty(albumListId) ? "page_sec_ranklist" : albumListId);
        actionMap.put("need_status_bar", false);
        actionMap.put("is_rank_list", true);

        putFromGaldaZoIfNeed(actionMap);

        Intent intent = new Intent(mActivity, SelectionActivity.class);
        intent.putExtra("actionArgs", actionMap);
        intent.putExtra("from_package_name", mActivity.getPackageName());
        intent.putExtra("extra_data", actionMap);
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);

        dealActivityForResult(true);
    }

    /**
     * Opens NormalOnePageActivity with action_id 293 and only the player_type attribute; no
     * open-jump mark is added.
     */
    private void jumpToCalleLor() {
        ActionValueMap actionMap = new ActionValueMap();
        actionMap.put("player_type", mAttrs.get("player_type"));
        Intent intent = new Intent(mActivity, NormalOnePageActivity.class);
        intent.putExtra("from_package_name", mActivity.getPackageName());
        intent.putExtra("extra_data", actionMap);
        intent.putExtra("action_id", 293);
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);

        dealActivityForResult(true);
    }

    /**
     * page_source is put first, so a non-empty page_source attribute copied afterwards replaces
     * it. The ad util, when present, sees the finished Intent before launch.
     */
    private void jumpToIncentiveAdDetail() {
        Intent intent = new Intent(mActivity, RewardCenterActivity.class);
        intent.putExtra("page_source", DetailPageUtils.getPageSourceForAd2(mActivity));
        if (mAttrs != null) {
            for (Map.Entry<String, String> entry : mAttrs.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        IAdUtil adUtil = AdManager.getAdUtil();
        if (adUtil != null) {
            adUtil.onBeforeStartActivity("RewardCenterActivity", intent);
        }
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        dealActivityForResult(true);
    }

    /**
     * topic_id may be null; the from-video flag is passed as the "video" extra.
     */
    private void jumpYoungMvActivity() {
        String topicId = mAttrs.get("topic_id");
        Intent intent = new Intent(mActivity, YoungMvActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("video", sIsFromVideo);
        putFromGaldaZoIfNeed(intent);

        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        dealActivityForResult(true);
    }

    private void jumpMovieRankActivity() {
        String site = mAttrs.get("site");
        ActionValueMap acMap = new ActionValueMap();
        acMap.put("site", site);
        putFromGaldaZoIfNeed(acMap);
        Intent intent = new Intent(mActivity, MovieRankActivity.class);
        intent.putExtra("extra_data", acMap);
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        dealActivityForResult(true);
    }

    private void jumpAboutUsActivity() {
        Intent intent = new Intent(mActivity, AboutUsActivity.class);
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        dealActivityForResult(true);
    }

    /**
     * Forwards only the settings-tab attribute, which may be null.
     */
    private void jumpUserSettingActivity() {
        String tab = mAttrs.get("ATTR_PLAYBACK_DEVICES_AND_PRIVACY_SETTINGS_TAB");
        ActionValueMap acMap = new ActionValueMap();
        acMap.put("ATTR_PLAYBACK_DEVICES_AND_PRIVACY_SETTINGS_TAB", tab);
        putFromGaldaZoIfNeed(acMap);
        Intent intent = new Intent(mActivity, UserSettingNewActivity.class);
        intent.putExtra("extra_data", acMap);
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        dealActivityForResult(true);
    }

    /**
     * A missing url makes the decode throw on null; the error is logged and the raw value,
     * possibly null, is still put on the intent, and the jump is reported as a success either way.
     */
    private void jumpWechatFollow() {
        Intent intent = new Intent(mActivity, AttentionToRemindFragment.class);
        String url = mAttrs.get("url");
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            TVCommonLog.e("GaldaZoAction", "Exception: " + e.getMessage());
        }
        intent.putExtra("url", url);
        intent.putExtra("cid", mAttrs.get("cid"));
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        dealActivityForResult(true);
    }

    private void jumpSoftwareInfoActivity() {
        Intent intent = new Intent(mActivity, SoftwareInfoActivity.class);
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        dealActivityForResult(true);
    }

    /**
     * Passes all attributes under the current actionName; startAction's result is ignored and
     * success is reported regardless.
     */
    private void jumpActionAdWebview() {
        ActionValueMap actionMap = parseActionAttrsToActionValueMap();
        FrameManager.getInstance().startAction(mActivity, actionName, actionMap);
        dealActivityForResult(true);
    }

    /**
     * Starts the H5 login page with a null url and an empty last argument.
     */
    private void jumpActionLoginActivity() {
        H5Helper.startH5PageLogin(mActivity, null, sIsFromVideo,"");
        dealActivityForResult(true);
    }

    /**
     * On a decode failure, including a missing actionurl, the raw value is still passed to the
     * charge page.
     */
    private void jumpActionChargeActivity() {
        String url = mAttrs.get("actionurl");
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            TVCommonLog.e("GaldaZoAction", "Exception: " + e.getMessage());
        }
        H5Helper.startH5PageCharge(mActivity, url, sIsFromVideo);
        dealActivityForResult(true);
    }

    private void jumpFeedBackNewActivity() {
        Intent intent = new Intent(mActivity, FeedBackNewActivity.class);
        intent.putExtra("isDirectFeedBack", true);
        intent.putExtra("video", sIsFromVideo);
        putFromGaldaZoIfNeed(intent);

        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        dealActivityForResult(true);
    }

    /**
     * is_rank_list is true only for the exact string "true"; area_id, cover_id and video_id are
     * wrapped in ActionValue even when null.
     */
    private void jumpSelectionActivity() {
        ActionValueMap actionMap = new ActionValueMap();
        final String areaId = mAttrs.get("area_id");
        actionMap.put("area_id", new ActionValue(areaId));
        actionMap.put("cover_id", new ActionValue(mAttrs.get("cover_id")));
        actionMap.put("video_id", new ActionValue(mAttrs.get("video_id")));
        actionMap.put("is_rank_list", new ActionValue("true".equals(mAttrs.get("is_rank_list"))));
        putFromGaldaZoIfNeed(actionMap);

        Intent intent = new Intent(mActivity, SelectionActivity.class);
        intent.putExtra("actionArgs", actionMap);
        intent.putExtra("extra_data", actionMap);
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);

        dealActivityForResult(true);
    }

    private void jumpNoCopyRightActivity() {
        Intent intent = new Intent(mActivity, NoCopyRightActivity.class);
        intent.putExtra("from_package_name", mActivity.getPackageName());
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        dealActivityForResult(true);
    }

    /**
     * Launched through mActivity directly rather than FrameManager.
     */
    private void jumpNetworkSniffActivity() {
        Intent intent = new Intent(mActivity, NetworkSniffActivity.class);
        mActivity.startActivityForResult(intent, 1000);
        dealActivityForResult(true);

    }

    /**
     * When the message strategy tag is "service" (any case) and the separate message-center
     * package is installed, its activity is started in a new task and the tab attribute is not
     * sent; otherwise the in-app PushMsgActivity opens with the optional tab.
     */
    private void jumpPushMsgActivity() {
        if (TvBaseHelper.getMessageStrategyTag().equalsIgnoreCase("service")
                && PluginAppUtils2.isPackageInstalled(mActivity, "com.lanvenex.message.center")) {
            // 已安装独立的消息中心应用时直接拉起
            Intent intent = new Intent();
            intent.setClassName("com.lanvenex.message.center", "com.lanvenex.msg.lib.view.PushMsgActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextOptimizer.startActivity(mActivity, intent);
            dealActivityForResult(true);
            return;
        }

        Intent intent = new Intent(mActivity, PushMsgActivity.class);
        String tab = mAttrs.get("tab");
        if (!TextUtils.isEmpty(tab)) {
            intent.putExtra("tab", tab);
        }
        // The caller's package name is added only when the jump comes from video.
        if (sIsFromVideo && mActivity != null) {
            intent.putExtra("from_package_name", mActivity.getPackageName());
        }
        FrameManager.getInstance().startTvActivityForResult(mActivity, intent, 1000);
        dealActivityForResult(true);
    }

    /**
     * Needs plugin_name and activity_name, otherwise it fails. version_code and requestCode are
     * used only when they match an optional minus sign followed by digits; a digit string too
     * large for an int makes Integer.valueOf throw.
     */
    private void startPluginActivity() {
        String pluginName = mAttrs.get("plugin_name");
        String activity = mAttrs.get("activity_name");
        if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(activity)) {
            TVCommonLog.i("GaldaZoAction", "open jump start plugin failed, pluginName:" + pluginName + ", activityName:" + activity);
            dealActivityForResult(false);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("plugin_name", pluginName);
        bundle.putString("activity_name", activity);
        bundle.putString("package_name", mAttrs.get("package_name"));
        bundle.putString("download_link", mAttrs.get("download_link"));
        String version = mAttrs.get("version_code");
        if (!TextUtils.isEmpty(version) && version.matches("-?\\d+")) {
            bundle.putInt("version_code", Integer.valueOf(version));
        }

        Intent intent = new Intent(mActivity, DLAPKLaunchActivity.class);
        intent.putExtras(bundle);
        // The action_name attribute, when present, becomes the Intent action.
        String actionId = mAttrs.get("action_name");
        if (!TextUtils.isEmpty(actionId)) {
            intent.setAction(actionId);
        }

        String requestCode = mAttrs.get("requestCode");
        int code = -1;
        if (!TextUtils.isEmpty(requestCode) && requestCode.matches("-?\\d+")) {
            code = Integer.valueOf(requestCode);
        }
        // code stays -1 when requestCode is missing or not numeric; per Android's Activity
        // contract a negative request code means no result is delivered back.
        mActivity.startActivityForResult(intent, code);
        dealActivityForResult(true);
    }

    /**
     * Copies every attribute, including null values, into a new map, so later changes to the
     * result do not touch mAttrs.
     */
    private ActionValueMap parseActionAttrsToActionValueMap() {
        ActionValueMap actionMap = new ActionValueMap();
        HashMap<String, String> attrs = this.mAttrs;
        if (attrs != null) {
            for (Map.Entry<String, String> entry : attrs.entrySet()) {
                actionMap.put(entry.getKey(), entry.getValue());
            }
        }
        return actionMap;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }


    /**
     * Action 125 is never treated as content. Any other id is wrapped with all attributes in an
     * Action and checked with DesignUIUtils.isActionSupported.
     */
    public boolean isContentActionId() {
        if (actionName == 125) {
            return false;
        }
        Action action = new Action();
        action.actionId = actionName;
        action.actionArgs = new HashMap<>();
        for (Map.Entry<String, String> entry : mAttrs.entrySet()) {
            TvVideoUtils.setStringValue(action.actionArgs, entry.getKey(), entry.getValue());
        }
        return DesignUIUtils.isActionSupported(action);
    }

    public boolean isFromVideo() {
        return sIsFromVideo;
    }

    public void putAttribute(String key, String value) {
        mAttrs.put(key, value);
    }

    /**
     * A key mapped to null counts as absent and is overwritten.
     */
    public void putAttributeIfAbsent(String key, String value) {
        if (mAttrs.get(key) == null) {
            mAttrs.put(key, value);
        }
    }

    public void removeAttribute(String key) {
        mAttrs.remove(key);
    }

    public String getAttribute(String key) {
        return mAttrs.get(key);
    }

    /**
     * Returns the live map, so a caller's changes are seen by the next dispatch.
     */
    public HashMap<String, String> getAttrs() {
        return mAttrs;
    }

    /**
     * Besides the shared flag, overwrites pull_from_outside and is_from_open_jump in mAttrs with
     * OFF_FLAG when from video and ON_FLAG otherwise; the ActionValueMap overload of
     * putFromGaldaZoIfNeed then keeps that stored value.
     */
    public void setFromVideo(boolean isFromVideo) {
        sIsFromVideo = isFromVideo;
        // 给原始链接加上标识
        putAttribute("pull_from_outside",
                sIsFromVideo ? GaldaZoParams.OFF_FLAG : GaldaZoParams.ON_FLAG);
        putAttribute("is_from_open_jump",
                sIsFromVideo ? GaldaZoParams.OFF_FLAG : GaldaZoParams.ON_FLAG);
    }

    /**
     * Handles the random-cover reply: a null body, a type other than 1 or an empty cid fails the
     * jump; a cached reply reports success without opening anything; otherwise it reports the
     * chosen cid as a stat and custom event, then opens its album page.
     */
    private class RandomCoverResponse extends ITVResponse<RandomOneCoverData> {
        @Override
        public void onSuccess(RandomOneCoverData data, boolean fromCache) {
            if (data == null) {
                TVCommonLog.e("GaldaZoAction", "data == null");
                GaldaZoAction.this.dealActivityForResult(false);
                return;
            }
            // A cached reply counts as a success even though no page is opened.
            if (fromCache) {
                GaldaZoAction.this.dealActivityForResult(true);
                return;
            }
            if (data.type != 1) {
                TVCommonLog.e("GaldaZoAction", "error type: " + data.type);
                GaldaZoAction.this.dealActivityForResult(false);
            } else if (TextUtils.isEmpty(data.cid)) {
                TVCommonLog.e("GaldaZoAction", "error random cid, cid is empty");
                GaldaZoAction.this.dealActivityForResult(false);
            } else {
                Properties properties = new NullableProperties();
                String cid = data.cid;
                properties.put("cid", cid == null ? "" : cid);
                UniformStatData statData = StatUtil.getInitedStatData();
                statData.setElementData(null, null, null, "event_open_one_cover_cid", null, null);
                StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), null, null);
                StatUtil.reportUAStream(statData);
                StatUtil.reportCustomEvent("open_one_cover_cid", properties);
                GaldaZoAction.this.gotoAlbumCover(data.cid);
            }
        }

        @Override
        public void onFailure(TVRespErrorData data) {
            // With a null error object both codes are logged as 0 before the failure path runs.
            int errCode = 0;
            int bizCode;
            if (data != null) {
                errCode = data.errCode;
                bizCode = data.bizCode;
            } else {
                bizCode = 0;
            }
            TVCommonLog.e("GaldaZoAction", "onFailure errorCode: " + errCode + ",bizCode=" + bizCode);
            GaldaZoAction.this.dealActivityForResult(false);
        }
    }

    /**
     * Handler shape stored in mJumpActions; each handler reads its inputs from mAttrs and reports
     * its own result, so execute needs no arguments or return value.
     */
    interface JumpAction {
        void execute();
    }

    /**
     * True for an empty map; the null test is never true here since mAttrs is final and set in the
     * constructor.
     */
    private boolean isAttrsMapEmpty() {
        return mAttrs == null || mAttrs.isEmpty();
    }
}
