/*
 * Mirrors watch history, followed titles, account data and end-of-playback events to other apps on
 * the device by sending Android broadcasts. Each public send method first checks a flag on
 * OpenPermissionCheck, gets a key from getCipherKey, builds an Intent whose string extras pass
 * through UrlEncryptHelper.encryptUrlWithKey, chooses a plain or "secure" action by isVersionOne,
 * and hands the Intent to broadcastIntent, which adds the shared extras and sends it. When
 * getSyncWay returns 1, history and follow adds go to HistorySyncWriter and nothing is broadcast.
 * Static helpers turn VideoInfo fields into episode numbers, episode names, update labels and
 * definition names.
 */
package app.history3;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.model.jce.Database.LikeInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.bootstrap2.AppBootstrap;
import app.galdazo.OpenPermissionCheck;
import app.galdazo.UrlEncryptHelper;
import app.report3.EventReporter;
import app.util.TimeUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenBroadcastSyncImpl implements HistoryBroadcaster
{

    final static String TAG = "OpenBroadcastSyncImpl";

    public OpenBroadcastSyncImpl() {
    }

    /**
     * Builds the "updated to" label for followed titles. It returns an empty string when c_type is
     * not positive or is any type other than 2, 3 or 10.
     */
    private String getUpdateInfo(VideoInfo videoInfo) {

        StringBuilder updateInfo = new StringBuilder("");
        int videoType = ValueUtils.parseIntSafe(videoInfo.c_type);
        if (videoType <= 0) {
            return updateInfo.toString();
        }
        StringBuilder buffer;
        // For types 2 and 3, a non-numeric c_outsite_episode is copied as given. A numeric value
        // is formatted to two digits: outsite "8" with c_ep_num "20" gives "更新至08集", and outsite
        // "20" with c_ep_num "20" gives "全20集". An empty outsite passes isAllDigits, parses to 0
        // and adds nothing.
        if (3 == videoType || 2 == videoType) {
            buffer = new StringBuilder();
            String outsite = videoInfo.c_outsite_episode;
            if (!ValueUtils.isAllDigits(outsite)) {
                buffer.append(outsite);
            } else {
                int outsiteNum = ValueUtils.parseIntSafe(outsite);
                int epNum = ValueUtils.parseIntSafe(videoInfo.c_ep_num);
                if (outsiteNum != 0) {
                    if (outsiteNum == epNum) {
                        buffer.append("全");
                    } else {
                        buffer.append("更新至");
                    }
                    buffer.append(String.format("%02d", outsiteNum ));
                    buffer.append("集");
                }
            }
            updateInfo.append(buffer);
        } else if (10 == videoType) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
            Date tempDate;
            try {
                tempDate = sdf.parse(videoInfo.c_publish_date);
                String dateStr = sdf.format(tempDate);
                updateInfo.append("更新至");
                updateInfo.append( dateStr);
                updateInfo.append("期");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return updateInfo.toString();
    }

    /**
     * A key is returned only in version-one mode and null otherwise. This same value is passed to
     * every encryptUrlWithKey call and to broadcastIntent, so a broadcast and its extras always
     * use one key.
     */
    private byte[] getCipherKey() {
        return OpenPermissionCheck.getInstance().isVersionOne() ?
                UrlEncryptHelper.getEncryptKey() : null;
    }
    /**
     * 获取当前集数，无法识别时为"-1"
     * @param videoInfo 视频信息
     */
    public static String getEpisodeIndex(final VideoInfo videoInfo)
    {
        // The result depends on c_type. A non-positive type gives "" rather than the "-1" named
        // above, so callers map empty results to "-1" themselves. Type 1 always gives "1", and
        // type 10 returns v_title unchecked.
        StringBuilder episodeIndex = new StringBuilder("");
        int videoType = ValueUtils.parseIntSafe(videoInfo.c_type);
        if (videoType <= 0) {
            return episodeIndex.toString();
        }
        if (1 == videoType ) {
            episodeIndex.append("1");
            return episodeIndex.toString();
        } else if (10 == videoType ) {
            episodeIndex.append(videoInfo.v_title);
            return episodeIndex.toString();
        }
        String name ;
        String cEpidode = videoInfo.c_episode;
        // c_episode is used only when it parses to a non-zero number. Otherwise the episode text
        // is derived from the titles. Either candidate is kept only if it is non-empty and all
        // digits, so c_type 2 with c_episode "12" gives "12", while a title-derived "SP" gives
        // "-1".
        if (TimeUtils2.parseNumber(cEpidode, 0) !=0 ) {
            name = cEpidode;
        } else {
            name = RecordCommonUtils.getEpisodeTextForType(videoType, videoInfo.c_title,
                    videoInfo.v_title);
        }
        if (!TextUtils.isEmpty(name) && ValueUtils.isAllDigits(name)) {
            episodeIndex.append(name);
        } else {
            episodeIndex.append("-1");
        }
        return episodeIndex.toString();
    }

    /**
     * 获取当前历史记录名字
     * @param videoInfo 视频信息
     */
    public static String getHistoryEpisodeName(final VideoInfo videoInfo)
    {
        StringBuilder episodeName = new StringBuilder("");
        int videoType = ValueUtils.parseIntSafe(videoInfo.c_type);
        // A numeric index such as "5" becomes "第5集". A "-1" fails the digit check because of the
        // minus sign, and an empty index from a non-positive type falls through, so both end up
        // using v_title unless the type is 1.
        String episodeIndex = getEpisodeIndex(videoInfo);
        if (!TextUtils.isEmpty(episodeIndex) && ValueUtils.isAllDigits(episodeIndex)) {
            episodeName.append("第").append(episodeIndex).append("集");
        } else {
            // 电影ctype为1，显示播放时长
            if(1 == videoType){
                episodeName.append(ValueUtils.formatDuration(ValueUtils.parseIntSafe(videoInfo.v_time)));
            } else {
                episodeName.append(videoInfo.v_title);
            }
        }
        TVCommonLog.i(TAG, "getlHisrotyEpisodeNameInfo title = " + episodeName.toString());
        return episodeName.toString();
    }

    /**
     * Joins the entries as key=value pairs separated by "&", with no escaping. The order follows
     * the map's iteration order. A null or empty map gives "", and {"vid": "abc"} gives "vid=abc".
     */
    private String toQueryString(final Map<String, String> extraInfo) {

        String videoExtraInfo = "";
        String cmdSubKey;
        String cmdSubValue;
        if (extraInfo != null && !extraInfo.isEmpty()) {
            Set<Entry<String, String>> entries = extraInfo.entrySet();
            Iterator<Entry<String, String>> iterator = entries.iterator();
            StringBuilder buffer = new StringBuilder();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                cmdSubKey = entry.getKey();
                cmdSubValue = entry.getValue();
                buffer.append(cmdSubKey);
                buffer.append("=");
                buffer.append(cmdSubValue);
                // The separator is added only when another entry follows, so the string never ends
                // with "&".
                if (iterator.hasNext()) {
                    buffer.append("&");
                }
            }
            videoExtraInfo = buffer.toString();
        }
        return videoExtraInfo;
    }

    /**
     * Builds the extras for a follow broadcast; the caller sets the action and follow_type. Unlike
     * the history intent, currentPosition and duration are passed exactly as parsed, without
     * scaling, and episodeId is always "-1".
     */
    private Intent buildFollowIntent(VideoInfo videoInfo, boolean fromLocal, boolean isReserve, byte[] encryptKey) {
        final Intent intent = new Intent();
        intent.putExtra("srcApp", UrlEncryptHelper.encryptUrlWithKey(
                "com.tv.ktcp.sync.open.detail", encryptKey));
        intent.putExtra("videoId", UrlEncryptHelper.encryptUrlWithKey(videoInfo.c_cover_id, encryptKey));
        intent.putExtra("videoName", UrlEncryptHelper.encryptUrlWithKey(videoInfo.c_title, encryptKey));
        intent.putExtra("videoImgUrl", UrlEncryptHelper.encryptUrlWithKey(
                videoInfo.getVerticalPic(), encryptKey));
        intent.putExtra("episodeId", UrlEncryptHelper.encryptUrlWithKey("-1", encryptKey));
        intent.putExtra("episodeName", UrlEncryptHelper.encryptUrlWithKey(videoInfo.v_title , encryptKey));
        intent.putExtra("episodeCount", ValueUtils.parseIntSafe(videoInfo.c_ep_num));
        intent.putExtra("viewTime", videoInfo.viewTime);
        intent.putExtra("horizontalImgUrl", UrlEncryptHelper.encryptUrlWithKey(
                videoInfo.getHorizontalPic(), encryptKey));
        intent.putExtra("pid", UrlEncryptHelper.encryptUrlWithKey(videoInfo.pid, encryptKey));
        intent.putExtra("currentPosition", ValueUtils.parseIntSafe(videoInfo.v_time));
        intent.putExtra("duration", ValueUtils.parseIntSafe(videoInfo.v_tl));
        String definition = getDefinitionName(videoInfo.iHD);
        intent.putExtra("definition", UrlEncryptHelper.encryptUrlWithKey(definition, encryptKey));
        intent.putExtra("userkey", UrlEncryptHelper.encryptUrlWithKey(DeviceHelper.getGUID(), encryptKey));
        intent.putExtra("cmdInfo", UrlEncryptHelper.encryptUrlWithKey(videoInfo.c_cover_id, encryptKey));
        String updateInfo = getUpdateInfo(videoInfo);
        intent.putExtra("updateInfo", UrlEncryptHelper.encryptUrlWithKey(updateInfo, encryptKey));
        intent.putExtra("isFromLocal", fromLocal);
        // Reserve extras are added only for reserve follows. The flag is true only for a
        // subscribed title that is not yet online.
        if (isReserve) {
            intent.putExtra("isReserve", videoInfo.has_subscribed && !videoInfo.isOnline);
            intent.putExtra("reversePubTime",videoInfo.goingToPubtime);
        }
        // The recTag value stored on the device is encrypted and attached through the player
        // config.
        AppBootstrap.getPlayerConfig().withParam(intent,
                UrlEncryptHelper.encryptUrlWithKey(
                        DeviceHelper.getStringForKey("recTag",""), encryptKey));
        TVCommonLog.i(TAG, "parseFollow: cid:" + videoInfo.c_cover_id + ",updateInfo:" + updateInfo + ",horizontalImgUrl=" + videoInfo.getHorizontalPic() + ",viewTime =" + videoInfo.viewTime + ",videoImgUrl=" + videoInfo.getVerticalPic());
        return intent;
    }

    /**
     * Returns null when both cover picture URLs are empty. sendHistoryBroadcast then sends
     * nothing, so a history entry without artwork is never broadcast.
     */
    private Intent buildHistoryIntent(final VideoInfo videoInfo, boolean isFromLocal, byte[] encryptKey) {
        if (TextUtils.isEmpty(videoInfo.c_pic_url) && TextUtils.isEmpty(videoInfo.c_pic3_url)) {
            return null;
        }
        final Intent intent = new Intent();
        intent.putExtra("srcApp", UrlEncryptHelper.encryptUrlWithKey(
                "com.tv.ktcp.sync.open.detail", encryptKey));
        intent.putExtra("videoId", UrlEncryptHelper.encryptUrlWithKey(videoInfo.c_cover_id, encryptKey));
        intent.putExtra("videoVId", UrlEncryptHelper.encryptUrlWithKey(videoInfo.v_vid, encryptKey));
        intent.putExtra("videoName", UrlEncryptHelper.encryptUrlWithKey(videoInfo.c_title, encryptKey));
        intent.putExtra("videoImgUrl", UrlEncryptHelper.encryptUrlWithKey(
                videoInfo.getVerticalPic(), encryptKey));
        intent.putExtra("viewTime", videoInfo.viewTime);
        intent.putExtra("horizontalImgUrl", UrlEncryptHelper.encryptUrlWithKey(
                videoInfo.getHorizontalPic(), encryptKey));
        intent.putExtra("videoType", UrlEncryptHelper.encryptUrlWithKey(
                "" + ValueUtils.parseIntSafe(videoInfo.c_type), encryptKey));
        String episodeIndex = getEpisodeIndex(videoInfo);
        // An empty index, which comes from a non-positive c_type, is sent as "-1" so receivers
        // always get a value.
        if (TextUtils.isEmpty(episodeIndex))
            episodeIndex = "-1";
        TVCommonLog.i(TAG, "parseHistory  episodeId=" + episodeIndex +",ctype = " + videoInfo.c_type + ",videoVId = " + videoInfo.v_vid+ ",c_pic3_url = " +videoInfo.c_pic3_url + ",viewTime =" + videoInfo.viewTime + ",c_pic_url=" + videoInfo.c_pic_url);
        intent.putExtra("episodeId", UrlEncryptHelper.encryptUrlWithKey(episodeIndex, encryptKey));
        intent.putExtra("episodeName", UrlEncryptHelper.encryptUrlWithKey(getHistoryEpisodeName(videoInfo), encryptKey));
        intent.putExtra("episodeCount", ValueUtils.parseIntSafe(videoInfo.c_ep_num));
        // 播放秒转成毫秒；-2和-3原样传递，其他负值传0
        int currPosition = ValueUtils.parseIntSafe(videoInfo.v_time);
        // Worked cases: v_time "90" gives 90000; "-2" and "-3" are sent unchanged; "-5" gives 0;
        // and a non-numeric value parses to 0.
        if (currPosition < 0) {
            if (currPosition != -3 && currPosition != -2) {
                currPosition = 0;
            }
        } else {
            currPosition = currPosition * 1000;
        }
        intent.putExtra("currentPosition", currPosition);
        // v_tl is scaled by 1000 in the same way, with no check for negative values.
        intent.putExtra("duration", ValueUtils.parseIntSafe(videoInfo.v_tl) * 1000);
        String definition = getDefinitionName(videoInfo.iHD);
        final Map<String, String> cmdInfoMap = new HashMap<String, String>();
        cmdInfoMap.put("vid", videoInfo.v_vid);
        intent.putExtra("definition", UrlEncryptHelper.encryptUrlWithKey(definition, encryptKey));
        intent.putExtra("userkey", UrlEncryptHelper.encryptUrlWithKey(DeviceHelper.getGUID(), encryptKey));
        // For history, cmdInfo carries the query string "vid=<v_vid>" rather than the cover id
        // used by the follow and live intents.
        intent.putExtra("cmdInfo", UrlEncryptHelper.encryptUrlWithKey(toQueryString(cmdInfoMap), encryptKey));
        intent.putExtra("isFromLocal", isFromLocal);
        AppBootstrap.getPlayerConfig().withParam(intent,
                UrlEncryptHelper.encryptUrlWithKey(
                        DeviceHelper.getStringForKey("recTag",""), encryptKey));
        return intent;
    }

    /**
     * Builds the extras for a live-channel history entry. It never returns null, so the null check
     * in sendLiveHistoryBroadcast always passes. No position, duration or episode extras are set.
     */
    private Intent buildLiveHistoryIntent(final VideoInfo videoInfo, boolean isFromLocal, byte[] encryptKey) {
        final Intent intent = new Intent();
        intent.putExtra("srcApp", UrlEncryptHelper.encryptUrlWithKey(
                "com.tv.ktcp.sync.open.detail", encryptKey));
        //在直播上的话videoId就是直播ID，videoName就是直播名称
        intent.putExtra("videoId", UrlEncryptHelper.encryptUrlWithKey(videoInfo.pid, encryptKey));
        intent.putExtra("videoName", UrlEncryptHelper.encryptUrlWithKey(videoInfo.c_title, encryptKey));
        //观看时长固定为60秒
        intent.putExtra("watchDuration", 60);
        intent.putExtra("videoImgUrl", UrlEncryptHelper.encryptUrlWithKey(
                videoInfo.getVerticalPic(), encryptKey));
        intent.putExtra("horizontalImgUrl", UrlEncryptHelper.encryptUrlWithKey(
                videoInfo.getHorizontalPic(), encryptKey));
        String definition = getDefinitionName(videoInfo.iHD);
        intent.putExtra("definition", UrlEncryptHelper.encryptUrlWithKey(definition, encryptKey));
        intent.putExtra("userkey", UrlEncryptHelper.encryptUrlWithKey(DeviceHelper.getGUID(), encryptKey));
        intent.putExtra("cmdInfo", UrlEncryptHelper.encryptUrlWithKey(videoInfo.c_cover_id, encryptKey));
        intent.putExtra("isFromLocal", isFromLocal);
        TVCommonLog.i(TAG, "### parseLiveHistory pid=" + videoInfo.pid + ",videoName=" + videoInfo.c_title + ",definition=" + definition);
        return intent;
    }

    /**
     * 删除追剧记录
     * @param arrayIds Id集合，逗号分开 当为“”时，表示清空列表.
     */
    private void deleteFollow(String arrayIds, boolean isChase)
    {
        // Returns quietly when follow sync is disabled; the event report at the end is then
        // skipped as well.
        if (!OpenPermissionCheck.getInstance().isFollowEnabled()) {
            return;
        }

        Intent intent;
        TVCommonLog.i(TAG, "delFollow: cid:" + arrayIds);
        byte[] encryptKey = getCipherKey();
        intent = new Intent();
        if (OpenPermissionCheck.getInstance().isVersionOne()) {
            intent.setAction("com.tv.favorite.secure.del.tolauncher");
        } else {
            intent.setAction("com.tv.favorite.del.tolauncher");
        }
        // Delete broadcasts carry this app's own package name as srcApp instead of the fixed
        // detail source string used by add broadcasts.
        intent.putExtra("srcApp", UrlEncryptHelper.encryptUrlWithKey(
                ApplicationConfig.getAppContext().getPackageName(), encryptKey));
        intent.putExtra("videoId", UrlEncryptHelper.encryptUrlWithKey(arrayIds, encryptKey));
        intent.putExtra("cmdInfo", UrlEncryptHelper.encryptUrlWithKey(arrayIds, encryptKey));
        // follow_type 1 marks the chase list and 0 the plain follow list. This matches the value
        // sendFollowBroadcast derives from isReserve.
        intent.putExtra("follow_type", isChase ? 1:0);
        broadcastIntent(intent, encryptKey);
        // The removal event is reported after the broadcast is sent, and it is reported even when
        // arrayIds is empty.
        EventReporter.getInstance().reportEncryptedEvent(
                "removeVideoFav", arrayIds);
    }

    /**
     * 删除历史记录
     * @param arrayIds Id集合，逗号分开 当为“”时，表示清空列表.
     */
    private void deleteHistory(String arrayIds)
    {
        if (!OpenPermissionCheck.getInstance().isHistoryEnabled()) {
            return;
        }

        Intent intent;
        byte[] encryptKey = getCipherKey();
        intent = new Intent();
        if (OpenPermissionCheck.getInstance().isVersionOne()) {
            intent.setAction("com.tv.history.secure.del.tolauncher");
        } else {
            intent.setAction("com.tv.history.del.tolauncher");
        }
        intent.putExtra("srcApp", UrlEncryptHelper.encryptUrlWithKey(
                ApplicationConfig.getAppContext().getPackageName(), encryptKey));
        intent.putExtra("videoId", UrlEncryptHelper.encryptUrlWithKey(arrayIds, encryptKey));
        intent.putExtra("cmdInfo", UrlEncryptHelper.encryptUrlWithKey(arrayIds, encryptKey));
        broadcastIntent(intent, encryptKey);
    }

    /**
     * Builds a JSON array with one object per VIP entry. currLevel is declared outside the loop
     * and is set only on a basic entry, so entries before the first basic one get 0, and later
     * entries repeat the last basic level. For example, [other, basic at level 3, other] gives
     * levels 0, 3 and 3.
     */
    private String buildVipInfoJson() throws Throwable {
        ArrayList<VipInfo> vipInfoList = UserAccountInfoServer.getInstance().getVipProvider().getVipInfos();
        JSONArray jsonArray = new JSONArray();
        int currLevel = 0;
        JSONObject jobj;
        for (VipInfo item : vipInfoList) {
            jobj = new JSONObject();
            jobj.put("isBasic", item.isBasic);
            jobj.put("vip_bid", item.vip_bid);
            if (item.isBasic) {
                // A missing narrow panel gives level 0. Any other failure in this chain propagates
                // as a Throwable to sendAccountInfoBroadcast, which catches it.
                currLevel = UserAccountInfoServer.getInstance().getLoginProvider().getVipNarrowPanel() == null ? 0 :
                        UserAccountInfoServer.getInstance().getLoginProvider().getVipNarrowPanel().vScoreInfo.currLevel.levelID;
            }
            jobj.put("vip_time", item.end);
            jobj.put("vip_level", currLevel);
            jsonArray.put(jobj);
        }
        return jsonArray.toString();
    }

    /**
     * Sends the Intent returned by resolveIntent, not necessarily the one passed in. Every extra
     * added below goes on that resolved Intent.
     */
    public void broadcastIntent(Intent intent, byte[] encryptKey) {
        Intent updateIntent = AppBootstrap.getPlayerConfig().resolveIntent(intent);
        updateIntent.putExtra("package_name", UrlEncryptHelper.encryptUrlWithKey(
                ApplicationConfig.getAppContext().getPackageName(), encryptKey));
        // setFlags replaces any flags on the resolved Intent. FLAG_INCLUDE_STOPPED_PACKAGES lets
        // receivers in apps that have never been started, or were force-stopped, still get the
        // broadcast.
        updateIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        OpenPermissionCheck.getInstance().addSyncExtras(updateIntent);
        // Only version-one broadcasts declare an encryption type. When IV transfer is on, the raw
        // key bytes travel with the broadcast as encryptIv.
        if (OpenPermissionCheck.getInstance().isVersionOne()) {
            updateIntent.putExtra("encryptType",
                    OpenPermissionCheck.getInstance().getEncryptType());
            if (OpenPermissionCheck.getInstance().isIvTransfer()) {
                updateIntent.putExtra("encryptIv", encryptKey);
            }
        }
        ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(),
                updateIntent);
    }

    @Override
    public void sendAccountInfoBroadcast() {
        if (!OpenPermissionCheck.getInstance().isAccountSyncEnabled()) {
            TVCommonLog.i(TAG, "don't support send account info");
            return;
        }
        try {
            byte[] encryptKey = getCipherKey();
            // Everything is collected before the Intent is built, so a failure in the VIP or
            // account lookup sends nothing and is only logged.
            String vipInfoStr = buildVipInfoJson();
            String loginType = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo().kt_login ;
            String nick = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo().kt_nick_name;
            String logo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo().logo;

            final Intent intent = new Intent();
            intent.putExtra("login_type", UrlEncryptHelper.encryptUrlWithKey(
                    loginType, encryptKey));
            intent.putExtra("nick", UrlEncryptHelper.encryptUrlWithKey(
                    nick, encryptKey));
            intent.putExtra("logo", UrlEncryptHelper.encryptUrlWithKey(
                    logo, encryptKey));
            intent.putExtra("vip_info", UrlEncryptHelper.encryptUrlWithKey(
                    vipInfoStr, encryptKey));
            // Sync extras are removed from this fresh Intent here. broadcastIntent later adds them
            // to the resolved Intent, so the order of these two calls decides which extras are
            // sent.
            OpenPermissionCheck.getInstance().removeSyncExtras(intent);
            intent.setAction("com.tv.account.sync.open.login");
            TVCommonLog.i(TAG, "sendAccountInfoBroadcast login_type:" + loginType + ",nick:"
                    + nick + ",logo:" + logo + ",vip_info:" + vipInfoStr);
            broadcastIntent(intent, encryptKey);
        } catch (Throwable throwable) {
            TVCommonLog.e(TAG, "sendAccountInfoBroadcast throwable:" + throwable.toString());
        }
    }

    @Override
    public void sendCleanAccountInfo(){
        if (!OpenPermissionCheck.getInstance().isAccountSyncEnabled()) {
            TVCommonLog.i(TAG, "don't support clean accountinfo");
            return;
        }
        try {
            // 只能发加密的广播
            byte[] encryptKey = UrlEncryptHelper.getEncryptKey();
            Intent intent = new Intent();
            intent.setAction("com.tv.account.sync.open.logout");
            broadcastIntent(intent, encryptKey);
            TVCommonLog.i(TAG, "sendCleanAccountInfo");
        } catch (Throwable throwable) {
            TVCommonLog.e(TAG, "sendCleanAccountInfo throwable:" + throwable.toString());
        }
    }

    @Override
    public void sendCleanFollow(boolean isChase){
        TVCommonLog.i(TAG, "sendCleanFollow");
        deleteFollow("", isChase);
    }

    @Override
    public void sendCleanHistory() {
        TVCommonLog.i(TAG, "sendCleanHistory");
        deleteHistory("");
    }

    @Override
    public void sendCleanHistoryFollowAccountInfo() {
        // Each clear step checks its own permission flag, so some steps may be skipped while
        // others still send. Both follow lists are cleared, plain first and then chase.
        sendCleanHistory();
        sendCleanFollow(false);
        sendCleanFollow(true);
        sendCleanAccountInfo();
    }

    @Override
    public void sendDeleteFollow(String arrayIds, String pids, boolean isChased) {
        TVCommonLog.i(TAG, "sendDeleteFollow id: " + arrayIds + " isChase:" + isChased);
        deleteFollow(arrayIds, isChased);
    }

    @Override
    public void sendDeleteHistory(String arrayIds, String pids) {
        TVCommonLog.i(TAG, "sendDeleteHistory id: " + arrayIds);
        deleteHistory(arrayIds);
    }

    @Override
    public void sendFollowBroadcast(VideoInfo videoInfo, boolean isFromLocal, boolean isReserve) {
        if (videoInfo == null) {
            return;
        }

        if (!OpenPermissionCheck.getInstance().isFollowEnabled()) {
            TVCommonLog.isDebug();
            return;
        }
        // Sync way 1 writes the follow directly through HistorySyncWriter. No event is reported
        // and no broadcast is sent.
        if (OpenPermissionCheck.getInstance().getSyncWay() == 1) {
            HistorySyncWriter.addFavorite(videoInfo);
            return ;
        }
        try {
            byte[] encryptKey = getCipherKey();
            // The add event is reported before the Intent is built, so it is recorded even if
            // building or sending then throws.
            EventReporter.getInstance().reportEncryptedEvent(
                    "addVideoFav", videoInfo.c_cover_id);
            Intent intent = buildFollowIntent(videoInfo, isFromLocal, isReserve, encryptKey);
            if (OpenPermissionCheck.getInstance().isVersionOne()) {
                intent.setAction("com.tv.favorite.secure.add");
            } else {
                intent.setAction("com.tv.favorite.add");
            }
            // follow_type is set here from isReserve, so reserve follows are tagged 1 and other
            // follows 0.
            intent.putExtra("follow_type", isReserve ? 1:0);
            broadcastIntent(intent, encryptKey);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "sendFollowBroadcast exception:" + e.toString());
        }
    }

    @Override
    public void sendHistoryBroadcast(VideoInfo videoInfo, boolean isFromLocal) {
        if (!OpenPermissionCheck.getInstance().isHistoryEnabled()) {
            TVCommonLog.isDebug();
            return;
        }
        if (OpenPermissionCheck.getInstance().getSyncWay() == 1) {
            HistorySyncWriter.addHistory(videoInfo);
            return;
        }

        // Any entry with a non-empty pid is treated as live and routed to the live path. That path
        // checks the live permission flag in addition to the history flag already checked here.
        if (!TextUtils.isEmpty(videoInfo.pid)) {
            sendLiveHistoryBroadcast(videoInfo, isFromLocal);
            return;
        }
        try {
            byte[] encryptKey = getCipherKey();
            Intent intent = buildHistoryIntent(videoInfo, isFromLocal, encryptKey);
            if (intent != null) {
                if (OpenPermissionCheck.getInstance().isVersionOne()) {
                    intent.setAction("com.tv.history.secure.add");
                } else {
                    intent.setAction("com.tv.history.add");
                }
                broadcastIntent(intent, encryptKey);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "sendHistoryBroadcast exception:" + e.toString());
        }
    }

    @Override
    public void sendLiveHistoryBroadcast(VideoInfo videoInfo, boolean isFromLocal) {
        if (!OpenPermissionCheck.getInstance().isLiveEnabled()) {
            return;
        }
        try {
            byte[] encryptKey = getCipherKey();
            Intent intent = buildLiveHistoryIntent(videoInfo, isFromLocal, encryptKey);
            if (intent != null) {
                if (OpenPermissionCheck.getInstance().isVersionOne()) {
                    intent.setAction("com.tv.live.history.secure.add");
                } else {
                    intent.setAction("com.tv.live.history.add");
                }
                broadcastIntent(intent, encryptKey);
            }
        } catch (Throwable throwable) {
            TVCommonLog.e(TAG, "sendLiveHistoryBroadcast throwable:" + throwable.toString());
        }
    }

    @Override
    public void sendVodVideoReachEnd(VideoInfo videoInfo, int validProgress) {
        if (!OpenPermissionCheck.getInstance().isHistoryEnabled()) {
            return;
        }

        try {
            byte[] encryptKey;
            encryptKey = getCipherKey();
            Intent intent = new Intent();
            intent.putExtra("srcApp", UrlEncryptHelper.encryptUrlWithKey(
                    "com.tv.ktcp.sync.open.detail", encryptKey));
            String cidStr = videoInfo.c_cover_id;
            intent.putExtra("videoId", UrlEncryptHelper.encryptUrlWithKey(
                    cidStr, encryptKey));
            String cidName = videoInfo.c_title;
            intent.putExtra("videoName", UrlEncryptHelper.encryptUrlWithKey(
                    cidName, encryptKey));

            String episodeIndex = getEpisodeIndex(videoInfo);
            if (TextUtils.isEmpty(episodeIndex) ) {
                episodeIndex = "-1";
            }
            intent.putExtra("episodeId", UrlEncryptHelper.encryptUrlWithKey(episodeIndex, encryptKey));
            String episodeName = getHistoryEpisodeName(videoInfo);
            intent.putExtra("episodeName", UrlEncryptHelper.encryptUrlWithKey(episodeName, encryptKey));
            int episodeCount = ValueUtils.parseIntSafe(videoInfo.c_ep_num);
            intent.putExtra("episodeCount", episodeCount);
            int duration = ValueUtils.parseIntSafe(videoInfo.v_tl);
            intent.putExtra("duration", duration);
            intent.putExtra("thresholdTime", validProgress);

            if (OpenPermissionCheck.getInstance().isVersionOne()) {
                intent.setAction("com.tv.video.finishing.secure.notify");
            } else {
                intent.setAction("com.tv.video.finishing.notify");
            }
            broadcastIntent(intent, encryptKey);
            TVCommonLog.i(TAG, "### sendVodVideoReachEnd cid=" + cidStr + ",cidName=" + cidName
                    + ",episodeId=" + episodeIndex + ",episodeName=" + episodeName+ ",episodeCount=" + episodeCount + ",duration=" + duration + ",thresholdTime=" + validProgress);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "sendVodVideoReachEnd exception:" + e.toString());
        } catch (Throwable throwable) {
            TVCommonLog.e(TAG, "sendVodVideoReachEnd throwable:" + throwable.toString());
        }
    }

    @Override
    public void sendLikeBroadcast(LikeInfo likeInfo) {
    }


    /**
     * Maps the definition code to a name: 0 is FHD, 1 is SHD, 2 is HD, 3 is SD and 4 is UHD. Any
     * other code falls back to FHD.
     */
    private static String getDefinitionName(int iHD) {
        String definition = "FHD";
        switch (iHD) {
            case 0:
                definition = "FHD";
                break;
            case 1:
                definition = "SHD";
                break;
            case 2:
                definition = "HD";
                break;
            case 3:
                definition = "SD";
                break;
            case 4:
                definition = "UHD";
                break;
        }
        return definition;
    }
}
