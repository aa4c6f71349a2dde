/*
 * Routes integer frame actions to screens. startAction hands each request to a switch that reads
 * named values from an ActionValueMap. Each branch then builds an Intent for one activity, calls
 * an H5, ad, login, agent or download helper, or, for an unlisted action, reopens the main
 * QQLiveTV activity with the raw action and map. Every Intent built here is started through the
 * FrameManager singleton, and many player and detail launches first call
 * WindowPlayerProxy.clearStop. Separately, startFrame and startFrameNative pass an action to
 * FrameManagerNative on the GL thread, re-posting until that thread runs and the activity is
 * resumed.
 */
package com.tencent.qqlivetv.frameManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.aiagent.launch.AiAgentLauncher;
import com.lanvenex.msg.lib.view.PushMsgActivity;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.activity.DLAPKLaunchActivity;
import com.lanvenex.video.activity.FeedBackNewActivity;
import com.lanvenex.video.activity.ImageSlideActivity;
import com.lanvenex.video.activity.MovieComingActivity;
import com.lanvenex.video.activity.NetworkSniffActivity;
import com.lanvenex.video.activity.NetworkSpeedActivity;
import com.lanvenex.video.activity.PartnerAboutActivity;
import com.lanvenex.video.activity.RotatePlayActivity;
import com.lanvenex.video.activity.SelectAndSeeActivity;
import com.lanvenex.video.activity.ShortVideosActivity;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.activity.SportPlayerDetailActivity;
import com.lanvenex.video.activity.SportPlayersActivity;
import com.lanvenex.video.activity.SportTeamDetailActivity;
import com.lanvenex.video.activity.SportTeamsActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.activity.TimeLineNewsActivity;
import com.lanvenex.video.activity.YoungMvActivity;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.launch.PageLauncher;
import com.tencent.ads.canvasad.AdCanvasActivity;
import com.tencent.qqlive.core.model.Video;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.ReportPhoneInfo;
import com.tencent.qqlive.projection.videoprojection.jce.TvBindPhoneInfo;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.tencent.qqlivetv.framemgr.ActionValueList;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameFactoryIf;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.advertisement.TVADUtil;
import com.tencent.qqlivetv.model.moviecoming.AttentionToRemindFragment;
import com.tencent.qqlivetv.utils.PackageInstallUtils;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;

/**
 * common frame factory
 */
public class CommFrameFactory implements FrameFactoryIf {
    /**
     * Log tag shared by every TVCommonLog call in this class.
     */
    private static final String TAG = "CommFrameFactory.java";

    /**
     * Reports FF_Low as this factory's priority; how factories are ranked by it is decided by
     * whoever reads the value.
     */
    @Override
    public FrameFactoryPriority getPriority() {
        return FrameFactoryPriority.FF_Low;
    }

    /**
     * Entry point used by the frame manager; resultCallback is not passed on, and the result is
     * startActionImpl's flag for whether a branch reported the action as taken.
     */
    @Override
    public boolean startAction(Activity activity, int action, ActionValueMap actionValueMap, FrameManager.IActionResultCallback resultCallback) {
        return startActionImpl(activity, action, actionValueMap);
    }

    /**
     * Fallback launch for actions the switch does not list: the main activity class gets the fixed
     * action string frame_action plus the integer action and the whole map as extras. NEW_TASK is
     * set because context may not be an Activity, and the frame manager's wait status is reset
     * after the hand-off.
     */
    private boolean startQQLiveTV(Context context, int action, ActionValueMap actionValueMap) {
        Intent intent = new Intent(context, QQLiveTV.CLASS);
        intent.setAction("frame_action");
        intent.putExtra("action", action);
        intent.putExtra("actionArgs", actionValueMap);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FrameManager.getInstance().startActivity(context, intent);
        FrameManager.getInstance().resetWaitStatus();
        return true;
    }

    /**
     * Returns true only for action 83, the action startActionImpl sends to AiAgentLauncher; every
     * other value, including unknown ones, gives false.
     */
    public boolean checkRootActivity(int action) {
        boolean isRootOK = false;
        switch (action) {
            case 83:
                isRootOK = true;
                break;

            default:
        }
        return isRootOK;
    }

    /**
     * Reads each branch's own keys from actionValueMap and launches the matching screen. Most
     * branches set bRet to true; the default branch, 194 and 198 launch something but leave it
     * false. Branches 40 and 56 return true early, launching nothing, when a required nested value
     * is missing.
     */
    private boolean startActionImpl(Activity context, int action, ActionValueMap actionValueMap) {
        boolean bRet = false;
        switch (action) {
            case 13:
            case 28:
            case 51:
                bRet = true;
                // Actions 13, 28 and 51 share one H5 launch, and the action number itself is
                // passed to the helper together with the map and true.
                H5Helper.startEvvivo(context, action, actionValueMap, true);
                break;
            case 7: {
                // Action 7 gathers player parameters from the map and forwards them unchanged to
                // the 18-argument startPlayer, with the list, cover and report values worked out
                // below.
                String videoId = actionValueMap.getString("video_id");
                String videoName = actionValueMap.getString("video_name");
                String reqScene = actionValueMap.getString("req_scene");

                String vduration = actionValueMap.getString("video_duration");
                boolean fromVoice = actionValueMap.getBoolean("from_voice");
                boolean hasUhd = actionValueMap.getBoolean("has_uhd");
                boolean isIgnoreCp = actionValueMap.getBoolean("isIgnoreCopyRight");
                // is_child_mode is read as a number and only exactly 1 turns child mode on; 0, 2
                // or any other value gives false.
                boolean isChildMode = actionValueMap.getInt("is_child_mode") == 1;

                // Key id wins; cover_id is read only when id is null or empty, and either value is
                // sent on as the cover_id extra.
                String coverId = actionValueMap.getString("id");
                //全局荐片兼容到cover_id
                if (TextUtils.isEmpty(coverId)) {
                    coverId = actionValueMap.getString("cover_id");
                }
                String coverIds = actionValueMap.getString("cover_ids");
                String videoDefinition = actionValueMap.getString("VideoDefinition");
                String loadingInfo = actionValueMap.getString("loading_info");
                String componentId = actionValueMap.getString("componentId");
                String reportInfo = actionValueMap.getString("report_info");
                // With no report_info given, one is built from three report_preFrame_* entries of
                // the nested native_params map. For example, values a, b and c give
                // {"rec_scene":"a","bucket_id":"b","algorithm_id":"c"}. org.json drops a key whose
                // value is null, so missing entries are omitted. Without native_params, reportInfo
                // keeps whatever the map returned.
                if (TextUtils.isEmpty(reportInfo)) {
                    ActionValueMap nativeActionMap = actionValueMap.getMap("native_params");
                    if (nativeActionMap != null) {
                        String recScene = nativeActionMap.getString("report_preFrame_rec_scene");
                        String bucketId = nativeActionMap.getString("report_preFrame_bucket_id");
                        String algorithmId = nativeActionMap.getString("report_preFrame_algorithm_id");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("rec_scene", recScene);
                            obj.put("bucket_id", bucketId);
                            obj.put("algorithm_id", algorithmId);
                            reportInfo = obj.toString();
                        } catch (JSONException ex) {
                        }
                    }
                }
                String entranceUrl = actionValueMap.getString("entrance_page_url");
                ArrayList<Video> videoList = null;
                // play_list holds a JSON object whose own play_list array becomes Video items with
                // only vid and title set. For example, {"play_list":[{"vid":"v1","title":"t"},5]}
                // gives one Video, since the non-object entry is skipped. A missing array leaves
                // an empty list, and text that does not parse sets the list back to null.
                String playList = actionValueMap.getString("play_list");
                if (!TextUtils.isEmpty(playList)) {
                    JSONObject playListJson = null;
                    try {
                        videoList = new ArrayList<>();
                        playListJson = new JSONObject(playList);
                        JSONArray jsonarr = playListJson.optJSONArray("play_list");
                        if (jsonarr != null) {
                            for (int i = 0; i < jsonarr.length(); i++) {
                                JSONObject jsobj = jsonarr.optJSONObject(i);
                                if (jsobj != null) {
                                    Video video = new Video();
                                    video.vid = jsobj.optString("vid");
                                    video.title = jsobj.optString("title");
                                    videoList.add(video);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        videoList = null;
                    }
                }
                // ptag is only traced here and then passed on as its own extra.
                String ptag = actionValueMap.getString("ptag");
                TVCommonLog.d(TAG, "tracelog:ptag=" + ptag);
                startPlayer(context, videoId, videoName, fromVoice, reqScene, hasUhd, isIgnoreCp, coverId, coverIds, videoDefinition,
                        isChildMode, loadingInfo, componentId, reportInfo, entranceUrl, vduration, ptag, videoList);
                bRet = true;
            }
            break;
            // Action 16 starts live playback; tvId and actionString are passed as empty strings,
            // while pid, play_data and from_voice come straight from the map.
            case 16:
                String videoId = actionValueMap.getString("video_id");
                String videoName = actionValueMap.getString("video_name");
                String pid = actionValueMap.getString("pid");
                TVCommonLog.i(TAG, "ACTION_LIVE_PLAYER pid: " + pid);
                startLivePlayer(context, videoId, videoName, "", "", pid, actionValueMap.getString("play_data"), actionValueMap.getBoolean
                        ("from_voice"));
                bRet = true;
                break;

            // The four strings are passed by position, so their order here must match
            // callSelectAndSeeActivity's topicId, channelId, cid, vid parameters.
            case 33:
                String topicId = actionValueMap.getString("topic_id");
                String selectVideos_channelId = actionValueMap.getString("channel_id");
                String selectVideos_cid = actionValueMap.getString("cid");
                String selectVideos_vid = actionValueMap.getString("vid");
                callSelectAndSeeActivity(context, topicId, selectVideos_channelId, selectVideos_cid, selectVideos_vid);
                bRet = true;
                break;
            // Actions 18 and 24 to 27 pass the whole map to a launcher that stores it as a single
            // extra, extra_data for 18 and req_params for the others.
            case 18:
                callSportsMatchActivity(context, actionValueMap);
                bRet = true;
                break;
            case 24:
                callSportTeamsActivity(context, actionValueMap);
                bRet = true;
                break;
            case 25:
                callSportPlayersActivity(context, actionValueMap);
                bRet = true;
                break;
            case 26:
                callSportTeamDetailActivity(context, actionValueMap);
                bRet = true;
                break;
            case 27:
                callSportPlayerDetailActivity(context, actionValueMap);
                bRet = true;
                break;
            case 32:
                //触发时间轴新闻界面（以专题ID为判断依据）
                String topicIdStr = actionValueMap.getString("topic_id");
                // cms_name travels alongside the topic id unchanged.
                String cmsName = actionValueMap.getString("cms_name");
                callTimeLineNewsActivity(context, topicIdStr, cmsName);
                bRet = true;
                break;
            case 58://即将上映预约电影界面
                callMovieComingActivity(context, actionValueMap);
                bRet = true;
                break;
            case 40:
                // The position is cast to int and sent as tv_image_show_position without range
                // checks against the list size.
                int position = (int) actionValueMap.getInt("tv_image_show_position");
                ActionValueList actionValueList = actionValueMap.getList("tv_image_url_list");
                // Without a tv_image_url_list the branch logs and returns true at once, so no
                // screen opens and bRet is never touched.
                if (actionValueList == null) {
                    TVCommonLog.e(TAG, "error: actionValueList is null");
                    return true;
                }
                // The list is flattened to plain strings so it can be put on an Intent.
                ArrayList<String> urls = actionValueList.toStringList();
                callImageSlideActivity(context, urls, position);
                bRet = true;
                break;
            case 29:
                String id = actionValueMap.getString("round_play_id");
                String channelId = actionValueMap.getString("channel_id");
                String cmsName1 = actionValueMap.getString("cms_name");
                String memory = actionValueMap.getString("memory");
                // isHome is compared with 1 below, so only that exact value passes true to
                // callRotatePlayActivity.
                int isHome = (int) actionValueMap.getInt("isHome");

                callRotatePlayActivity(context, id, channelId, cmsName1, memory, isHome == 1);
                bRet = true;
                break;
            case 56:
                // splashAd equal to 1 selects the splash flag for doAdClick; any other value,
                // including 0, means not splash.
                int splashAd = (int) actionValueMap.getInt("splashAd");
                boolean isSplash = (splashAd == 1);
                String oid = actionValueMap.getString("oid");
                int type = (int) actionValueMap.getInt("type");
                ActionValueMap actionMap = actionValueMap.getMap("action");
                // A missing nested action map logs and returns true without any click being
                // recorded.
                if (actionMap == null) {
                    TVCommonLog.e(TAG, "error: actionMap is null");
                    return true;
                }
                String orderStr = actionMap.getString("AD_LANDING_PAGE_OERDER");
                String url = actionMap.getString("AD_LANDING_PAGE_URL");
                // Rebuilds the click payload, e.g.
                // {"oid":"o1","type":2,"action":{"AD_LANDING_PAGE_OERDER":...,"AD_LANDING_PAGE_URL":...}};
                // key names, including their spelling, are copied exactly as read from the nested
                // map.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("oid", oid);
                    jsonObject.put("type", type);

                    JSONObject actionObject = new JSONObject();
                    actionObject.put("AD_LANDING_PAGE_OERDER", orderStr);
                    actionObject.put("AD_LANDING_PAGE_URL", url);
                    jsonObject.put("action", actionObject);

                    TVADUtil.doAdClick(context, jsonObject.toString(), isSplash);
                    bRet = true;
                } catch (JSONException e) {
                    TVCommonLog.e(TAG, "HomeAd: startActivity JSONException: " + e.getMessage());
                }
                // bRet ends true even when building the JSON throws, so a failed click still
                // counts as handled.
                bRet = true;
                break;
            case 53:
                bRet = true;
                // The configured third-party pay SDK value picks between a reflective login and
                // the H5 login page.
                String meixunControl = TvBaseHelper.getUseThirdpartyPaySdk();
                if ("MEIXUN".equals(meixunControl)) {
                    try {
                        TVCommonLog.i(TAG, "startActivity, MeiXun SDK login");
                        // The login class is loaded by name and its static no-argument login() is
                        // invoked with a null receiver, so nothing here depends on it at compile
                        // time; a missing class, missing method or a throw inside it is only
                        // logged.
                        Class<?> classType = Class.forName("com.tencent.qqlivetv.thirdpartypay.meixunpay.MeiXunUtils");
                        Method miXunLoginMethod = classType.getMethod("login");
                        miXunLoginMethod.invoke(null);
                    } catch (Exception e) {
                        TVCommonLog.e(TAG, "startActivity, " + e.getMessage());
                    }
                } else {
                    String from = actionValueMap.getString("from");
                    // An empty from value is normalised to null before the H5 login page is
                    // opened.
                    if (TextUtils.isEmpty(from)) {
                        H5Helper.startH5PageLogin(context, null);
                    } else {
                        H5Helper.startH5PageLogin(context, from);
                    }
                }
                break;
            case 47: {
                // The feedback screen is opened with isDirectFeedBack set true and no extra Intent
                // flags.
                Intent it = new Intent(context, FeedBackNewActivity.class);
                it.putExtra("isDirectFeedBack", true);
                FrameManager.getInstance().startActivity(context, it);
                bRet = true;
                break;
            }
            case 87:
                bRet = true;
                // Device-detection plugin launch: the error text is looked up by resource name
                // now, on the calling thread, while the launch is posted to the UI thread with
                // requestCode 2345 and the Intent action action_4k_detection.
                final Bundle bundleUhd = new Bundle();
                bundleUhd.putString("plugin_name", "devicedetect");
                bundleUhd.putString("activity_name", "DetectDeviceActivity");
                bundleUhd.putString("error_msg", context.getString(ResHelper
                        .getStringResIDByName(context, "video_player_uhd_plugin_load_error")));
                bundleUhd.putInt("requestCode", 2345);
                QQLiveTV.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startPluginActivity(context, bundleUhd, "action_4k_detection");
                    }
                });
                break;
            case 65:
                bRet = true;
                // The H5 process is closed synchronously before the clear-space plugin launch is
                // posted; this bundle has no requestCode, so startPluginActivity uses -1.
                QQLiveTV.getInstance().closeH5Process();
                Bundle bundle = new Bundle();
                bundle.putString("plugin_name", "clearspace");
                bundle.putString("activity_name", "ClearSpaceActivity");
                QQLiveTV.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startPluginActivity(context, bundle);
                    }
                });
                break;
            case 68:
                bRet = true;
                // Generic plugin launch; the bundle is filled inside the Runnable, so the map is
                // read when the UI thread runs it, and version_code is cast to int.
                QQLiveTV.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("plugin_name", actionValueMap.getString("plugin_name"));
                        bundle.putString("activity_name", actionValueMap.getString("activity_name"));
                        bundle.putString("package_name", actionValueMap.getString("package_name"));
                        bundle.putString("download_link", actionValueMap.getString("download_link"));
                        bundle.putInt("version_code", (int) actionValueMap.getInt("version_code"));
                        startPluginActivity(context, bundle);
                    }
                });
                break;
            case 92:
                bRet = true;
                // The external-app decision is deferred to the UI thread; see startExternalApp for
                // its three outcomes.
                QQLiveTV.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startExternalApp(context, actionValueMap);
                    }
                });
                break;
            case 70:
                bRet = true;
                QQLiveTV.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The push-message screen is told this application's own package name
                        // through from_package_name.
                        Intent it = new Intent(context, PushMsgActivity.class);
                        it.putExtra("from_package_name", QQLiveTV.getInstance().getPackageName());
                        FrameManager.getInstance().startActivity(context, it);
                    }
                });
                break;
            case 74:
                bRet = true;
                QQLiveTV.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The four strings url, cid, main_tips and sub_tips are copied from the
                        // map into the launch Intent inside the posted Runnable.
                        Intent it = new Intent(context, AttentionToRemindFragment.class);
                        it.putExtra("url", actionValueMap.getString("url"));
                        it.putExtra("cid", actionValueMap.getString("cid"));
                        it.putExtra("main_tips", actionValueMap.getString("main_tips"));
                        it.putExtra("sub_tips", actionValueMap.getString("sub_tips"));
                        FrameManager.getInstance().startActivity(context, it);
                    }
                });
                break;
            case 81:
                bRet = true;
                // Actions 81 and 82 post plain launches of two network screens with no extras.
                QQLiveTV.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent it = new Intent(context, NetworkSniffActivity.class);
                        FrameManager.getInstance().startActivity(context, it);
                    }
                });
                break;
            case 82:
                bRet = true;
                QQLiveTV.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent it = new Intent(context, NetworkSpeedActivity.class);
                        FrameManager.getInstance().startActivity(context, it);
                    }
                });
                break;
            case 194:
                // Opens the setting page directly through PageLauncher, without a UI-thread post
                // and without setting bRet.
                PageLauncher.launch("setting");
                break;
            case 88:
                bRet = true;
                // Channel, index and vid are passed as strings, in that order, to the short-video
                // launcher.
                callShortVideosActivity(context
                        , actionValueMap.getString("channel_id")
                        , actionValueMap.getString("index_id")
                        , actionValueMap.getString("vid"));
                break;
            case 91:
                bRet = true;
                // data is a JSON string that callAdCanvasActivity parses; a null value launches
                // nothing.
                callAdCanvasActivity(context, actionValueMap.getString("data"));
                break;
            case 93: {
                bRet = true;
                callYoungMvActivity(context, actionValueMap);
            }
            break;
            case 198: {
                // Launches the partner screen but leaves bRet false.
                callPartnerAboutActivity(context);
            }
            break;
            case 83:
                bRet = true;
                AiAgentLauncher.launch(context, "txaiagent://main?from=" + context.getPackageName());
                break;
            default:
                // Every unlisted action goes to the main activity; startQQLiveTV's true result is
                // discarded, so bRet stays false.
                startQQLiveTV(context, action, actionValueMap);
                break;
        }
        return bRet;
    }


    /**
     * Parses data and copies six fields into extras. optString and optBoolean give "" and false
     * for absent keys, so {"canvasUrl":"u","isVertical":true} sends an empty oid and
     * isVideoDefaultMute false. A null argument returns silently and malformed JSON is logged;
     * either way nothing is launched.
     */
    private void callAdCanvasActivity(Context context, String data) {
        if (null == data || null == context) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            String canvasUrl = jsonObject.optString("canvasUrl");
            boolean isVertical = jsonObject.optBoolean("isVertical");
            boolean isVideoDefaultMute = jsonObject.optBoolean("isVideoDefaultMute");
            String oid = jsonObject.optString("oid");
            String soid = jsonObject.optString("soid");
            String adType = jsonObject.optString("adtype");
            Intent intent = new Intent(context, AdCanvasActivity.class);
            intent.putExtra("canvasUrl", canvasUrl);
            intent.putExtra("isVertical", isVertical);
            intent.putExtra("isVideoDefaultMute", isVideoDefaultMute);
            intent.putExtra("oid", oid);
            intent.putExtra("soid", soid);
            intent.putExtra("adtype", adType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FrameManager.getInstance().startActivity(context, intent);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "callAdCanvasActivity: ", e);
        }
    }

    /**
     * Three-way choice keyed on package_name: launch the installed package, install a copy that
     * DownloadApkService.isDownloadApp accepts for this md5, or start a download from
     * download_link.
     */
    public void startExternalApp(Activity activity, ActionValueMap actionValueMap) {

        String appName = actionValueMap.getString("app_name");
        String packageName = actionValueMap.getString("package_name");
        String activityName = actionValueMap.getString("activity_name");

        if (PackageInstallUtils.isAvilible(activity, packageName)) {

            DownloadApkService.startActivity(activity, appName, packageName, activityName);

        } else {

            // md5 is read only once the package is not installed, and is used both for the
            // downloaded-copy check and for the download itself.
            String md5 = actionValueMap.getString("md5");

            if (DownloadApkService.isDownloadApp(packageName, md5)) {

                // The install and download branches derive the same file path, save dir plus
                // separator plus the name for the package, so a finished download is found there
                // later.
                String appFileName = AppUtils.getFileNameByPackageName(packageName);

                DownloadApkService.installApk(activity, appName, packageName, activityName,
                        DownloadApkService.getSaveDir(activity) + File.separator + appFileName, false, null);
            } else {
                String urlStr = actionValueMap.getString("download_link");
                String appFileName = AppUtils.getFileNameByPackageName(packageName);
                DownloadApkService.startDownloadService(activity, appName, packageName, activityName,
                        urlStr, DownloadApkService.getSaveDir(activity)
                                + File.separator + appFileName, md5);
            }
        }
    }

    /**
     * Logs the three ids joined by colons, then starts the short-video screen with them as extras
     * under a new task.
     */
    private void callShortVideosActivity(Activity activity, String channelId, String indexId, String vid) {
        TVCommonLog.d(TAG, "callShortVideosActivity ->" + channelId + ":" + indexId + ":" + vid);
        Intent intent = new Intent(activity, ShortVideosActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("index_id", indexId);
        intent.putExtra("vid", vid);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FrameManager.getInstance().startActivity(activity, intent);
    }

    /**
     * Calls startFrameNative right away only when the GL thread is running and the activity is
     * resumed. Otherwise it posts to the main looper a task that queues startFrame on the GL
     * thread, so the check repeats until both hold. It returns false only when there is no
     * application instance; a deferred start still returns true at once.
     */
    public boolean startFrame(final int action, final ActionValueMap actionValueMap, final boolean animation) {
        final QQLiveTV qqLiveTv = QQLiveTV.getInstance();
        if (null == qqLiveTv) {
            return false;
        }

        if (qqLiveTv.isGLThreadRunning() && qqLiveTv.isActivityResumed()) {
            startFrameNative(action, actionValueMap, animation);
            return true;
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    qqLiveTv.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            startFrame(action, actionValueMap, animation);
                        }
                    });
                }
            });
            return true;
        }
    }

    /**
     * The loading-animation flag is whether the activity is resumed at call time; the animation
     * parameter is not passed on. nativeStartFrame runs on the GL thread, and any Exception or
     * other Throwable it throws is caught and logged rather than escaping that thread's task.
     */
    public void startFrameNative(final int action, final ActionValueMap actionValueMap, final boolean animation) {
        boolean isActivityResumed = false;
        QQLiveTV qqLiveTv = QQLiveTV.getInstance();
        if (qqLiveTv != null) {
            isActivityResumed = qqLiveTv.isActivityResumed();
        }
        TVCommonLog.i(TAG, "startFrameNative isLoadingAnimation " + isActivityResumed);
        final boolean isLoadingAnimation = isActivityResumed;

        QQLiveTV.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FrameManagerNative.nativeStartFrame(action, actionValueMap, isLoadingAnimation);
                } catch (Exception e) {
                    TVCommonLog.e(TAG, "startFrameNative, nativeStartFrame failed: " + e.getMessage());
                } catch (Throwable e) {
                    TVCommonLog.e(TAG, "startFrameNative, nativeStartFrame error: " + e.getMessage());
                }
            }
        });
    }

    //start play Video
    public void startProjectionPlayer(final Activity activity, Intent intent) {
        // Copies control, token and control_phone_info from the incoming Intent into a new player
        // Intent; SINGLE_TOP with CLEAR_TOP reuses a player instance already in the task instead
        // of creating another.
        WindowPlayerProxy.clearStop();
        intent.getBooleanExtra("is_qqlivetv_current", true);
        ProjectionPlayControl control = (ProjectionPlayControl) intent.getParcelableExtra("control");
        TvBindPhoneInfo tvBindPhoneInfo = (TvBindPhoneInfo) intent.getSerializableExtra("token");
        ReportPhoneInfo reportPhoneInfo = (ReportPhoneInfo) intent.getSerializableExtra("control_phone_info");
        Intent projectIntet = new Intent(activity, TVPlayerActivity.class);
        projectIntet.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        projectIntet.putExtra("control", control);
        projectIntet.putExtra("token", tvBindPhoneInfo);
        projectIntet.putExtra("control_phone_info", reportPhoneInfo);

        // setFlags above replaced all earlier flags, so NEW_TASK has to be added afterwards with
        // addFlags.
        projectIntet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FrameManager.getInstance().startActivity(activity, projectIntet);
    }

    //start play Video
    public void startLivePlayer(final Context context, String videoId, String videoName, String tvId, String actionString, String pid, String play_data,
                                boolean fromVoice) {

        // Stopped window playback is cleared first; isLive true is what sets this Intent apart
        // from startPlayer's, and tvId and actionString are not written to it.
        WindowPlayerProxy.clearStop();

        Intent intent = new Intent(context, TVPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("video_id", videoId);
        intent.putExtra("video_name", videoName);
        intent.putExtra("isLive", true);
        intent.putExtra("pid", pid);
        intent.putExtra("play_data", play_data);
        intent.putExtra("from_voice", fromVoice);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FrameManager.getInstance().startActivity(context, intent);
    }

    //start play Video
    public void startPlayer(final Context context, String videoId, String videoName, boolean fromVoice, String reqScene, boolean hasUhd, boolean isIgnoreCp,
                            String coverId, String coverIds, String videoDefinition, boolean isChildMode, String loadingInfo, String componentId, String reportInfo) {
        // Shorter overload: entrance URL, duration and ptag become empty strings and the play list
        // null.
        startPlayer(context, videoId, videoName, fromVoice, reqScene, hasUhd, isIgnoreCp, coverId, coverIds, videoDefinition, isChildMode, loadingInfo,
                componentId, reportInfo, "", "", "", null);
    }

    public void startPlayer(final Context context, String videoId, String videoName, boolean fromVoice, String reqScene, boolean hasUhd, boolean isIgnoreCp,
                            String coverId, String coverIds, String videoDefinition, boolean isChildMode, String loadingInfo, String componentId, String reportInfo,
                            String entranceUrl) {
        // Same as above, but the caller supplies the entrance URL.
        startPlayer(context, videoId, videoName, fromVoice, reqScene, hasUhd, isIgnoreCp, coverId, coverIds, videoDefinition, isChildMode, loadingInfo,
                componentId, reportInfo, entranceUrl, "", "", null);
    }

    public void startPlayer(final Context context, String videoId, String videoName, boolean fromVoice, String reqScene, boolean hasUhd, boolean isIgnoreCp,
                            String coverId, String coverIds, String videoDefinition, boolean isChildMode, String loadingInfo, String componentId, String reportInfo,
                            String entranceUrl, String vduration, String ptag, ArrayList<Video> videoList) {
        // Each argument becomes an extra under a fixed key; is_child_mode goes out as a boolean
        // though the action map held it as a number.
        WindowPlayerProxy.clearStop();

        Intent intent = new Intent(context, TVPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("video_id", videoId);
        intent.putExtra("video_name", videoName);
        intent.putExtra("req_scene", reqScene);
        intent.putExtra("from_voice", fromVoice);
        intent.putExtra("has_uhd", hasUhd);
        intent.putExtra("isIgnoreCopyRight", isIgnoreCp);
        intent.putExtra("cover_id", coverId);
        intent.putExtra("cover_ids", coverIds);
        intent.putExtra("VideoDefinition", videoDefinition);
        intent.putExtra("is_child_mode", isChildMode);
        intent.putExtra("loading_info", loadingInfo);
        intent.putExtra("componentId", componentId);
        intent.putExtra("report_info", reportInfo);
        intent.putExtra("entrance_page_url", entranceUrl);
        intent.putExtra("video_duration", vduration);
        intent.putExtra("ptag", ptag);
        // A null or empty list adds no videoList extra at all, so the receiver finds the key
        // absent rather than empty.
        if (videoList != null && videoList.size() > 0) {
            intent.putParcelableArrayListExtra("videoList", videoList);
        }

        // The Intent returned by setExtraVideo, not the original, is the one that gets started.
        intent = QQLiveTV.getInstance().setExtraVideo(intent);
        FrameManager.getInstance().startActivity(context, intent);
    }

    public void callSelectAndSeeActivity(Context context, String topicId, String channelId, String cid, String vid) {

        // Clears stopped window playback, then opens the screen with topic, channel, cid and vid
        // as separate extras.
        WindowPlayerProxy.clearStop();

        TVCommonLog.d(TAG, "callSelectAndSeeActivity ->" + topicId);
        Intent intent = new Intent(context, SelectAndSeeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("cid", cid);
        intent.putExtra("vid", vid);

        FrameManager.getInstance().startActivity(context, intent);
    }

    public void callYoungMvActivity(Context context, final ActionValueMap actionValueMap) {
        // The whole map goes over as req_params; this launcher does not call clearStop.
        Intent intent = new Intent(context, YoungMvActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("req_params", actionValueMap);

        FrameManager.getInstance().startActivity(context, intent);
    }

    public void callMovieComingActivity(Context context, ActionValueMap actionValueMap) {

        WindowPlayerProxy.clearStop();

        // Only upcoming_id and position_cid are logged; the full map is still sent as req_params.
        TVCommonLog.d(TAG, "callMovieComingActivity up_coming_id=" + actionValueMap.getString("upcoming_id")
                + ",position_cid=" + actionValueMap.getString("position_cid"));
        Intent intent = new Intent(context, MovieComingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("req_params", actionValueMap);

        FrameManager.getInstance().startActivity(context, intent);
    }

    public void callSportPlayerDetailActivity(Context context, final ActionValueMap actionValueMap) {
        // Clears stopped window playback before handing the whole map over as req_params.
        WindowPlayerProxy.clearStop();
        Intent intent = new Intent(context, SportPlayerDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("req_params", actionValueMap);

        FrameManager.getInstance().startActivity(context, intent);
    }

    public void callSportTeamDetailActivity(Context context, final ActionValueMap actionValueMap) {
        // Same pattern as the player-detail launcher, aimed at the team-detail screen.
        WindowPlayerProxy.clearStop();
        Intent intent = new Intent(context, SportTeamDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("req_params", actionValueMap);

        FrameManager.getInstance().startActivity(context, intent);
    }

    public void callSportPlayersActivity(Context context, final ActionValueMap actionValueMap) {
        // List screens for players and teams pass req_params like the detail launchers but skip
        // clearStop.
        Intent intent = new Intent(context, SportPlayersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("req_params", actionValueMap);

        FrameManager.getInstance().startActivity(context, intent);
    }

    public void callSportTeamsActivity(Context context, final ActionValueMap actionValueMap) {
        Intent intent = new Intent(context, SportTeamsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("req_params", actionValueMap);

        FrameManager.getInstance().startActivity(context, intent);
    }

    public void callSportsMatchActivity(Context context, final ActionValueMap actionValueMap) {
        // Unlike the other sport launchers, the map is stored under extra_data rather than
        // req_params.
        WindowPlayerProxy.clearStop();
        Intent intent = new Intent(context, DetailMatchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_data", actionValueMap);

        FrameManager.getInstance().startActivity(context, intent);
    }

    //滚动轮播活动页
    public void callRotatePlayActivity(Context context, String id, String channelId, String cmsName, String memory, boolean isHome) {
        // Only NEW_TASK is added here, not CLEAR_TOP, and isHome arrives as a boolean already
        // compared with 1 by the caller.
        Intent intent = new Intent(context, RotatePlayActivity.class);
        intent.putExtra("round_play_id", id);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("cms_name", cmsName);
        intent.putExtra("memory", memory);
        intent.putExtra("isHome", isHome);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        FrameManager.getInstance().startActivity(context, intent);
    }

    //图片展示
    public void callImageSlideActivity(Context context, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, ImageSlideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TVCommonLog.d(TAG, "urls::::" + urls);

        // Intent has no ArrayList-specific putExtra, so this list is stored through the
        // Serializable overload.
        intent.putExtra("tv_image_url_list", urls);
        intent.putExtra("tv_image_show_position", position);

        FrameManager.getInstance().startActivity(context, intent);
    }

    //启动时间轴新闻界面
    public void callTimeLineNewsActivity(Context context, String topicId, String cmsName) {
        // Clears stopped window playback, then passes topic_id and cms_name to the timeline
        // screen.
        WindowPlayerProxy.clearStop();
        Intent intent = new Intent(context, TimeLineNewsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("topic_id", topicId);
        intent.putExtra("cms_name", cmsName);

        FrameManager.getInstance().startActivity(context, intent);
    }

    public void callPartnerAboutActivity(Context context) {
        Intent intent = new Intent(context, PartnerAboutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // intent_flag is set to the fixed value intent_flag_qq on every call from here.
        intent.putExtra("intent_flag", "intent_flag_qq");
        FrameManager.getInstance().startActivity(context, intent);
    }

    /**
     * 启动插件Activity
     *
     * @param bundle  相关参数
     */
    public void startPluginActivity(Activity context, Bundle bundle) {
        // Bundle entries become Intent extras for the plugin launcher; requestCode is read back
        // from the same bundle, -1 when absent, and passed to startTvActivityForResult.
        Intent intent = new Intent(context, DLAPKLaunchActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int requestCode = bundle.getInt("requestCode", -1);
        FrameManager.getInstance().startTvActivityForResult(context, intent, requestCode);
    }

    public void startPluginActivity(Activity context, Bundle bundle, String action) {
        // Same launch, but with the given Intent action set and without NEW_TASK.
        Intent intent = new Intent(context, DLAPKLaunchActivity.class);
        intent.putExtras(bundle);
        intent.setAction(action);
        int requestCode = bundle.getInt("requestCode", -1);
        FrameManager.getInstance().startTvActivityForResult(context, intent, requestCode);
    }
}
