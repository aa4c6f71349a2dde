/*
 * Requests cloud authorization for the current video's definitions when the menu opens or a
 * request event arrives, then writes the per-definition results back into the player's definition
 * data. onEnter subscribes to both events; onEvent checks DefAuthControlUtil.shouldRequestDefAuth,
 * and requestDefAuth builds a DefAuthRequest and sends it through the network service. Each
 * request takes a fresh id from a shared counter and stores it in requestId, so handleAuthResult
 * drops any response whose id is no longer the latest. A failure posts a false DefAuthResultEvent;
 * a matching success updates the definitions and posts a true one, both carrying the caller's from
 * value.
 */
package com.tencent.qqlivetv.windowplayer.module.business.defauth;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.projection.ProjectionUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.voice.DefAuthResultEvent;

import annotation.EnterTrack;

import app.config5.CommonCfgUtils;
import app.keys.MediaEvent;
import app.playback.model.PlaybackContext;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 云档位鉴权请求处理，菜单打开或收到请求事件时发起请求
 * 请求结束完成，发送请求结果事件 DefAuthResultEvent
 */

@EnterTrack(enterTime = EnterTime.played)
public class DefAuthControl extends BaseDataPlayerPresenter {
    /**
     * Shared by all instances and starting at 1000, so the first id handed out is 1001;
     * incrementAndGet keeps ids distinct across threads.
     */
    static private AtomicInteger requestIdCounter = new AtomicInteger(1000);
    /**
     * Id of this instance's most recent request; 0 until the first request, and compared against
     * each response's id in handleAuthResult.
     */
    private int requestId = 0;

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("menuViewOpen");
        actions.add("request_def_auth");
        // Both event names are routed to onEvent, which treats them the same way.
        mMediaPlayerEventBus.addEventListeners(actions, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent mediaEvent) {
        TVCommonLog.i("DefAuthControl", "onEvent event:" + mediaEvent.getName());
        if (TextUtils.equals(mediaEvent.getName(), "menuViewOpen") ||
                TextUtils.equals(mediaEvent.getName(), "request_def_auth")) {
            // Caller tag from the first argument, -1 when absent; it is passed unchanged into the
            // result event so listeners can tell which trigger they are answering.
            int from = mediaEvent.getIntArg(0, -1);
            // Requests only while every definition info still has rank -1; once a result has
            // written a rank, later events send no new request.
            if (mMediaPlayerMgr != null && DefAuthControlUtil.shouldRequestDefAuth(mMediaPlayerMgr)) {
                requestDefAuth(from);
            }
        }

        return null;
    }

    private void requestDefAuth(int from) {
        // The id must be set before buildRequest, which copies it into the request so that parse
        // stamps it onto the result.
        requestId = requestIdCounter.incrementAndGet();
        // The context is captured here and handed to handleAuthResult, so results are applied to
        // the playback context current when the request was sent.
        final PlaybackContext context = mMediaPlayerMgr.getPlayer();
        DefAuthRequest req = buildRequest(context);
        InterfaceTools.netWorkService().get(req, new ITVResponse<DefAuthResult>() {
            @Override
            public void onSuccess(DefAuthResult defAuthResult, boolean b) {
                TVCommonLog.i("DefAuthControl", "defAuth dealDefAuthResponse");
                handleAuthResult(defAuthResult, context, from);

            }

            @Override
            public void onFailure(TVRespErrorData tvRespErrorData) {
                // Failure posts a false result and leaves the definition data untouched.
                InterfaceTools.getEventBus().post(new DefAuthResultEvent(false, from));
                TVCommonLog.i("DefAuthControl", "onFailure");
            }
        });
    }

    /**
     * Joins the defn value of each non-null info, in index order, with '|' separators; for defn
     * values a, b and c it yields a|b|c, and it yields an empty string when there is no definition
     * or no names.
     */
    private String joinDefinitionNames(PlaybackContext mediaMap) {
        Definition definition = mediaMap.getDefinition();
        String nameLists = "";
        if (definition != null
                && definition.getNames() != null
                && !definition.getNames().isEmpty()) {
            ArrayList<String> names = definition.getNames();
            for (int i = 0; i < names.size(); i++) {
                Definition.DeformatInfo info = definition.getByIndex(i);
                if (info != null) {
                    // Because the check tests emptiness, an empty first defn leaves nameLists
                    // empty and the next value is added without a leading separator.
                    if (TextUtils.isEmpty(nameLists)) {
                        nameLists += info.getDefn();
                    } else {
                        nameLists += "|" + info.getDefn();
                    }
                }
            }
        }
        return nameLists;
    }


    private DefAuthRequest buildRequest(PlaybackContext mediaMap) {
        String cid = mediaMap.getCid();
        String vid = mediaMap.getVid();
        String names = joinDefinitionNames(mediaMap);
        boolean isTry = mediaMap.isTrialPlay();

        DefAuthRequest.Builder builder;
        // Live playback sends pid, sid and viewid, reusing cid as pid and vid as sid; other
        // playback sends cid and vid.
        if (mediaMap.isLive()) {
            String viewId = "";
            if (getCurrentVideo() != null) {
                // For live playback the view id is the current video's imageUrl field, and it
                // stays empty when there is no current video.
                viewId = ((Video) getCurrentVideo()).imageUrl;
            }
            builder = new DefAuthRequest
                    .Builder()
                    .withUseLiveParams(true)
                    .withPid(cid)
                    .withSid(vid)
                    .withViewId(viewId);
        } else {
            builder = new DefAuthRequest
                    .Builder()
                    .withCid(cid)
                    .withVid(vid);
        }
        // The definition list, trial flag and request id apply to both branches.
        DefAuthRequest request = builder.withDefinition(names).withTry(isTry).withRequestId(requestId).build();
        // Cast sessions add report parameters and set a cookie built from the account that
        // getUserFromPlayer reads from the video info.
        if (ProjectionUtils.isCastSession(getPlayerData())) {
            if (mMediaPlayerMgr != null && mMediaPlayerMgr.getPlayerHelper() != null) {
                // The cast report parameters come from the player intent (as getUserFromPlayer reads it).
                Map<String, String> params = ProjectionUtils.getReportParams(getVideoInfo() == null ? null : getVideoInfo().getPlayerIntent());
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    request.addParam(entry.getKey(), entry.getValue());
                }
            }

            AccountInfo account = ProjectionUtils.toAccountInfo(ProjectionUtils.getUserFromPlayer(getVideoInfo()));
            String cookie = UserAccountInfoServer.getInstance().getUserInfo().buildAccountKey(account, false);
            request.setCookie(cookie);
        }

        request.setRequestMode(3);
        return request;
    }

    public void handleAuthResult(DefAuthResult result, PlaybackContext context, int from) {
        // Null results, responses whose id differs from the latest requestId, and a context
        // without definition data are all dropped without posting any event.
        if (result == null || result.requestId != requestId || context.getDefinition() == null) return;

        int refreshed = 0;
        for (DefAuthResult.DefAuthItem item : result.items) {
            if (item == null) continue;

            // Items whose definition is missing from the context's map still take part in the VIP
            // refresh check below.
            Definition.DeformatInfo info = context.getDefinition().infoMap.get(item.definition);
            if (info != null) {
                // 更新playableStatus
                info.setRank(item.playableStatus);
                // 设置requestCode
                info.setOffset(item.code);
            }

            // At most one VIP refresh per response: refreshed becomes 1 at the first SVIP
            // definition reported with status 1, and only for a logged-in non-SVIP user on a
            // non-level-7 item.
            if (CommonCfgUtils.isSupportDefAuthRefreshVip() && refreshed == 0 && DefinitionUtils.isLoggedInUser()
                    && !DefinitionUtils.isSvipUser() && !isSpecialVideo()) { // 刷新vip状态
                // svip档位可播时，重刷vip信息
                if (DefinitionUtils.isSvipDefinition(item.definition) && item.playableStatus == 1) {
                    // The refresh runs as a task on ThreadPoolUtils, not inside the response
                    // callback.
                    ThreadPoolUtils.execTask(() -> refreshAccountInfo());
                    refreshed = 1;
                }
            }
        }
        // Posted after every item has been applied, so listeners read the updated ranks and
        // offsets.
        InterfaceTools.getEventBus().post(new DefAuthResultEvent(true,from));

    }

    private boolean isSpecialVideo(){
        if (mMediaPlayerMgr != null && mMediaPlayerMgr.getVideoCollection() != null &&
                mMediaPlayerMgr.getVideoCollection().getCurrentItem() != null) {
            // An item level of 7 skips the VIP refresh; a missing manager, collection or current
            // item counts as not special.
            if (mMediaPlayerMgr.getVideoCollection().getCurrentItem().level == 7) {
                return true;
            }
        }
        return false;
    }

    private static void refreshAccountInfo() {
        UserAccountInfoServer.getInstance().getVipProvider().refreshVips();
    }
}
