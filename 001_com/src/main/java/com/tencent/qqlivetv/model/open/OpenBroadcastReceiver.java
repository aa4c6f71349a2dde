/*
 * Turns broadcasts from other apps into one launch of GaldaZoActivity, driven either by a data URL
 * or by a known action name. onReceive first lets tryChangeMode handle a mode-switch request.
 * Otherwise handleIntent relaunches the received intent itself when it carries a data URL, or asks
 * dispatchAction to build a new intent whose data is the app scheme followed by query parameters
 * such as action, cover_id or search_key. Every launch goes through startOpenActivity, which makes
 * the intent explicit, tags it as external and starts it from the top activity or in a new task.
 * Unknown or malformed input falls back to action=4.
 */
package com.tencent.qqlivetv.model.open;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.multimode.MultiModeManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.GaldaZoActivity;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.galdazo.SchemeUtils;

import org.json.JSONObject;

/**
 * 广播信息接收类，支持第三方通过intent查詢促发跳转，包括action和url两种形式
 */
public class OpenBroadcastReceiver extends BroadcastReceiver {

    /**
     * 处理查询intent
     */
    private static Intent buildQueryIntent(Intent intent, String... param) {

        // param is read as key/value pairs: each even slot names an extra in the incoming intent,
        // and the odd slot after it names the query parameter that extra is written as.
        final Intent query = new Intent();
        StringBuilder uri = new StringBuilder(SchemeUtils.getScheme());
        // A null intent, or an empty or odd-length pair list, yields only action=4; dispatchAction
        // relies on this by passing null and "" to get its fallback intent.
        if (intent == null || param == null || param.length == 0 || ((param.length % 2) != 0)) {
            // 错误intent不进行任何处理，直接启动主页面
            uri.append("action=4");
            query.setData(Uri.parse(uri.toString()));
            return query;
        }
        String value = null;
        for (int i = 0; i < param.length; i++) {
            if ((i % 2) == 0) {
                // key, 如果intent里无此key，跳过后一个参数
                if (!intent.hasExtra(param[i])) {
                    // A missing extra also skips its parameter-name slot, so that pair adds
                    // nothing to the URL.
                    i += 1;
                    continue;
                }
                if ("action".equals(param[i])) {
                    // action is read as an int with default 4 and turned into text, because
                    // dispatchAction stores it with an int putExtra; every other key is read as a
                    // string extra.
                    value = "" + intent.getIntExtra(param[i], 4);
                } else {
                    value = intent.getStringExtra(param[i]);
                }
                TVCommonLog.i("OpenBroadcastReceiver", "key=" + param[i] + ",value=" + value);
            } else {
                // value
                if (!TextUtils.isEmpty(value)) {
                    // value is carried over from the preceding key slot, and an empty or null
                    // value leaves the parameter out. Each pair ends with "&", which is trimmed
                    // below. Example: pairs action→action and channel-name key→channel_code, with
                    // extras 3 and X, give "action=3&channel_code=X&" before trimming.
                    uri.append(param[i] + "=" + value);
                    uri.append("&");
                }
            }
        }
        // When no pair produced a cover_id, the VOD cover id extra is appended as a fallback.
        if (uri.indexOf("cover_id") == -1) {
            if (intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String coverId = extras.getString("QQLIVETV.OPEN.INTENT.VOD.KEY_COVER_ID");
                    if (!TextUtils.isEmpty(coverId)) {
                        uri.append("cover_id=" + coverId);
                        uri.append("&");
                    }
                }
            }
        }

        if (uri.length() == 0) {
            uri.append("action=4");
            query.setData(Uri.parse(uri.toString()));
        } else if (TextUtils.equals("&", String.valueOf(uri.charAt(uri.length() - 1)))) {
            // Drops the single trailing "&" left by the last appended pair.
            uri = uri.delete(uri.length() - 1, uri.length());
        }

        query.setData(Uri.parse(uri.toString()));

        return query;
    }


    /**
     * Reads the cover id and cover index from a JSON object. If getString throws, cover_id stays
     * empty and the result is action=4; if only the index is missing, it stays -1.
     */
    private static Intent buildVodIntent(JSONObject intent) {
        String cover_id = "";
        int cover_index = -1;

        try {
            cover_id = intent.getString("QQLIVETV.OPEN.INTENT.VOD.KEY_COVER_ID");
            cover_index = intent.getInt("QQLIVETV.OPEN.INTENT.VOD.KEY_COVER_INDEX");
        } catch (Exception e) {
        }


        final Intent query = new Intent();
        StringBuilder uri = new StringBuilder(SchemeUtils.getScheme());
        if (TextUtils.isEmpty(cover_id)) {
            //播放失败返回主页面
            uri.append("action=4");
        } else {

            // A config value of 1 opens the detail page (action=1), and anything else plays
            // directly (action=7). Example: cover id abc, index 2 and config 0 give
            // "action=7&cover_id=abc&cover_index=2" after the scheme.
            if (ConfigManager.getInstance().getConfigIntValue("is_external_pull_play_jump_detail") == 1) {
                //跳转详情页再播放
                uri.append("action=1");
            } else {
                //直接跳转到播放器
                uri.append("action=7");
            }

            uri.append("&");
            uri.append("cover_id=" + cover_id);
            uri.append("&");
            uri.append("cover_index=" + cover_index);
        }

        query.setData(Uri.parse(uri.toString()));
        return query;
    }


    /**
     * Maps a known open-API action to a query intent. It first writes the target action number
     * into the incoming intent so that buildQueryIntent picks it up through the "action"→"action"
     * pair. A missing context, intent or action, or any unknown action, gives the action=4
     * fallback.
     */
    private static Intent dispatchAction(Context context, String action, Intent intent) {
        Intent Intent = null;
        if (context == null || intent == null || TextUtils.isEmpty(action)) {
            Intent = buildQueryIntent(null, "");
            return Intent;
        }
        if (TextUtils.equals(action, "QQLIVETV.OPEN.INTENT.CHANNEL.GOTO_CHANNEL")) {
            // 频道action跳转
            intent.putExtra("action", 3);
            Intent = buildQueryIntent(intent, "action", "action",
                    "QQLIVETV.OPEN.INTENT.CHANNEL.KEY_CHANNEL_NAME", "channel_code");
        } else if (TextUtils.equals(action, "QQLIVETV.OPEN.INTENT.SEARCH.SEARCH")) {
            // 搜索action
            intent.putExtra("action", 9);
            Intent = buildQueryIntent(intent, "action", "action", "QQLIVETV.OPEN.INTENT.SEARCH.KEY_NAME",
                    "search_key");
        } else if (TextUtils.equals(action, "QQLIVETV.OPEN.INTENT.LIVE.OPEN_TVSTATION")) {
            // Starts from the fallback home intent and only adds the channel-name extra to it, so
            // its URL stays action=4.
            Intent = buildQueryIntent(null, "");
            copyChannelName(Intent, intent, action, "QQLIVETV.OPEN.INTENT.LIVE.KEY_TVSTATION_NAME");
        } else if (TextUtils.equals(action, "QQLIVETV.OPEN.INTENT.VOD.OPEN_VIDEO")) {
            // 视频播放action
            if (intent.hasExtra("RECOMMEND")) {
                // If the RECOMMEND or cmdInfo extra is not valid JSON, the exception is swallowed
                // and Intent stays null, so startOpenActivity later returns without launching
                // anything.
                try {
                    String recommendId = intent.getStringExtra("RECOMMEND");
                    JSONObject jsonObject = new JSONObject(recommendId);
                    Intent = buildVodIntent(jsonObject);
                } catch (Exception e) {

                }
            } else if (intent.hasExtra("cmdInfo")) {
                try {
                    String recommendId = intent.getStringExtra("cmdInfo");
                    JSONObject jsonObject = new JSONObject(recommendId);
                    Intent = buildVodIntent(jsonObject);
                } catch (Exception e) {

                }
            } else {
                intent.putExtra("action", 7);
                Intent = buildQueryIntent(intent, "action", "action", "QQLIVETV.OPEN.INTENT.VOD.KEY_VIDEO_ID", "video_id");
            }


        } else if (TextUtils.equals(action, "QQLIVETV.OPEN.INTENT.VOD.OPEN_DETAIL")) {
            // 视频详情页的action
            intent.putExtra("action", 1);
            // Two pairs both write cover_id, one from the VOD cover id extra and one from the
            // "cmd" extra, so when both are present the URL carries cover_id twice.
            Intent = buildQueryIntent(intent, "action", "action", "QQLIVETV.OPEN.INTENT.VOD.KEY_COVER_ID",
                    "cover_id", "cmd", "cover_id");
        } else if (TextUtils.equals(action, "com.lanvenex.video")) {
            Intent = buildVideoIntent(intent);
        } else {
            Intent = buildQueryIntent(null, "");
        }
        return Intent;
    }

    /**
     * A non-empty videoId extra becomes cover_id with action=1; otherwise the result is action=4.
     */
    private static Intent buildVideoIntent(Intent intent) {
        Intent Intent = new Intent();

        String cid = intent.getStringExtra("videoId");
        StringBuilder uri = new StringBuilder(SchemeUtils.getScheme());
        if (TextUtils.isEmpty(cid)) {
            uri.append("action=4");
            Intent.setData(Uri.parse(uri.toString()));
        } else {
            uri.append("action=1").append("&cover_id=").append(cid);
            Intent.setData(Uri.parse(uri.toString()));
        }
        return Intent;
    }

    /**
     * 处理intent
     *
     * @param intent intent
     */
    private static void handleIntent(Context context, Intent intent,
                                     boolean notify) {
        // A non-empty data URL takes priority over the action, and the received intent itself is
        // launched with its data kept.
        final String action = intent.getAction();
        final String url = intent.getDataString();
        if (!TextUtils.isEmpty(url)) {
            launchActivity(context, url, intent);
        } else if (!TextUtils.isEmpty(action)) {
            // The delete-all action is ignored and starts nothing.
            if (action.equals("com.tv.tothird.delall")) {
                return;
            }
            final Intent query = dispatchAction(context, action, intent);
            // The built intent, not the received one, is what gets launched here.
            launchActivity(context, url, query);
        }
    }

    /**
     * 触发跳转，url和action都直接触发
     *
     * @param intent intent
     */
    private static void launchActivity(Context context, String url,
                                       Intent intent) {
        // Every launch is marked as external by passing true.
        startOpenActivity(context, true, intent);
    }

    private static boolean shouldIgnore(Intent intent) {
        return false;
    }

    /**
     * Copies the channel-name extra from src to dest when all inputs are present and the name is
     * non-empty; the do/while(false) lets each failed check break out early.
     */
    private static void copyChannelName(Intent dest, Intent src,
                                        String action, String key) {
        do {
            if (dest == null || src == null || TextUtils.isEmpty(key)) {
                break;
            }
            String channelName = src.getStringExtra("QQLIVETV.OPEN.INTENT.CHANNEL.KEY_CHANNEL_NAME");
            if (TextUtils.isEmpty(channelName)) {
                break;
            }
            dest.putExtra("QQLIVETV.OPEN.INTENT.CHANNEL.KEY_CHANNEL_NAME", channelName);
        } while (false);

    }

    /**
     * 启动OpenActivity
     *
     * @param context     context
     * @param iExchangeTv iExchangeTv
     * @param intent      intent
     */
    private static void startOpenActivity(Context context, boolean iExchangeTv,
                                          Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // 使用显示intent
        intent.setClass(context, GaldaZoActivity.class);
        TvVideoUtils.setActionToIntent(intent, "com.tencent.qqlivetv.open");
        intent.putExtra("QQLIVETV.ACTION.KEY_LAUNCH_BY_EXTERNAL_INTENT",
                iExchangeTv);
        // The package is read before setPackage overwrites it below, so from_package_name holds
        // whatever package the incoming intent named, possibly null.
        final String packageName = intent.getPackage();
        intent.putExtra("from_package_name", packageName);
        // 有顶层Activity时用它启动，否则在新任务中启动
        Context superContext = FrameManager.getInstance().getTopActivity();
        // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; when a top activity
        // exists it is used instead and no new task is forced.
        if (superContext != null) {
            context = superContext;
        } else {
            //add FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Pins the intent to this app's own package.
        intent.setPackage(context.getPackageName());

        TvVideoUtils.setHomeIntent(intent);

        ContextOptimizer.startActivity(context, intent);
    }

    /**
     * 收到切换模式的广播时切换模式
     *
     * @param intent
     */
    private static boolean tryChangeMode(Context context, Intent intent) {
        // 处理广播接收
        final String action = intent.getAction();
        // Returns true only when it consumed the broadcast: the change-mode action, target mode 0,
        // and either no jump requested or the jump started. Any false return lets onReceive go on
        // to handleIntent, so a change-mode broadcast with another mode reaches dispatchAction and
        // launches the action=4 fallback.
        if (!"QQLIVETV.OPEN.INTENT.CHANGE.MODE".equals(action)) {
            return false;
        }
        int targetMode = intent.getIntExtra("mode", -1);
        boolean needsJump = intent.getBooleanExtra("needJump", false);
        // 只处理切换到模式0
        if (targetMode != 0) {
            return false;
        }
        int mode = MultiModeManager.getInstance().getMode();
        // The mode is set before the jump, so it stays changed even if starting the home activity
        // fails and false is returned.
        MultiModeManager.getInstance().setMode(targetMode);
        if (needsJump) {
            Intent openIntent = new Intent();
            TVCommonLog.i("OpenBroadcastReceiver", "lastMode = " + mode + ", mode = " + targetMode);
            openIntent.setData(Uri.parse("tenvideo2://?action=4"));
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openIntent.setPackage(context.getPackageName());

            try {
                ContextOptimizer.startActivity(context, openIntent);
            } catch (Exception e) {
                TVCommonLog.i("OpenBroadcastReceiver", "tryChangeMode error. e = " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            if (tryChangeMode(context, intent)) {
                return;
            }
            if (shouldIgnore(intent)) {
                return;
            }
            // Exceptions from any step are caught and printed, so a malformed broadcast does not
            // crash the receiver.
            handleIntent(context, intent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
