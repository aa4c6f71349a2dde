/*
 * Turns push-message JSON into PushMsgItem records and carries them through Java serialization and
 * Android parcels. Each static parser handles one message shape. parseCommonPushMsg unwraps an
 * envelope and passes the inner text to parseCommonMsg, which reads flags, scope and the first
 * entry of each data array. parsePhotoMsg handles album pushes, parseSimpleMsg reads a few header
 * fields, and parseVideoMsgs splits a video push into one item per vidinfo entry. Most field
 * initializers serve as defaults for keys a message leaves out, limiter arrays share
 * parseFrequencyLimiters, and equals reuses hashCode over a fixed field set.
 */
package com.lanvenex.msg.lib.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.util.JsonParser;

import app.core.PushLog;
import app.pool.ObjectsCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgItem implements Serializable, Parcelable {
    /**
     * Rebuilds an item through the private Parcel constructor. On the receiving side only the six
     * fields written by writeToParcel are filled, and every other field holds its declared
     * initializer.
     */
    public static final Creator<PushMsgItem> CREATOR = new Creator<PushMsgItem>() {
        @Override
        public PushMsgItem createFromParcel(Parcel in) {
            return new PushMsgItem(in);
        }

        @Override
        public PushMsgItem[] newArray(int size) {
            return new PushMsgItem[size];
        }
    };
    /**
     * Java serialization checks this value when reading an instance back, so changing it makes
     * previously serialized data fail to load. Unlike the Parcel form, serialization covers all
     * non-transient fields.
     */
    private static final long serialVersionUID = -8816592806835215573L;
    public int msgLevel;
    /**
     * Stays null when the message has no non-empty frequency_limiters array; hasFrequencyLimiters
     * is the check to use before reading it.
     */
    public FrequencyLimiters frequencyLimiters;
    /**
     * Null unless report_info is a non-empty value. Once built, it holds only entries whose key
     * and string value are both non-empty.
     */
    public Map<String, String> reportInfo;
    /**
     * parseCommonMsg and parsePhotoMsg store the input string unchanged. parseVideoMsgs stores a
     * rebuilt document whose data holds just one vidinfo entry, and parseSimpleMsg leaves it
     * empty.
     */
    public String rawJson = "";
    public String actionName = "";
    public String marqueeFlag = "";
    /**
     * parseCommonMsg fills this in three passes that overwrite each other: systemmsg first, then
     * the first videoinfo entry, then the first vidinfo entry, so the last source present wins.
     */
    public String context;//从systemmsg里拆出继续用
    /**
     * Taken from pushplat of the first push_scope entry. parsePhotoMsg always ends with album, and
     * parseVideoMsgs items always carry video.
     */
    public String pushPlat;
    public String appPath = "";
    public String videoCid = "";
    public String focusName = "";
    /**
     * parseVideoMsgs reads it from changecount of each vidinfo entry; parsePhotoMsg sets it to 1
     * in its album-object branch.
     */
    public int videoChangeCount = 0;
    public int msgType = 0;  // 消息类型：默认0
    public int isAuto = 0;
    public int isNew = 0;    // vip消息：是否新消息
    public int newsType = 0; // vip消息类型
    public String jumpUri = "";
    public String msgId = "";
    public int displayFlag = 0;
    public String detail = "";
    public String commTips = "";
    public int timeless = 0; //是否无限时间 1:是  0:否
    /**
     * startTime and endTime come from push_flags starttime and endtime; parseSimpleMsg never reads
     * them.
     */
    public long startTime = 0;
    public long endTime = 0;
    public long pushTime = 0; // 消息推送时间戳
    public int revision = 0;
    public String buttonText = "";  // 按钮文案

    public String itemName = "";    // 名字
    public String titleTips = "";    // 提示文字
    public int tipsInApp = 1;        // 是否需要判断在后台
    public String picUrl = "";        // 用户头像地址
    public String gifUrl = "";        // 大gif图片
    public String picBgRight = "";    // 背景图地址1
    public String picBgLeft = "";    // 背景图地址2
    public String logoUrl = "";        // 消息显示的logo角标
    public int showTime = 20; // 展示时长
    /**
     * This default label survives unless the message supplies a non-empty clicktext; exitText
     * below follows the same rule.
     */
    public String clickText = "立即查看";  // 确认按钮文案
    public String exitText = "退出";  // 退出按钮文案
    public int inMc = 1; // 是否需要在应用内弹出消息
    public int reportType = 1;
    /**
     * Only parseCommonMsg sets this; the other parsers leave it at 0.
     */
    public long receiveTime = 0;  // 收到消息时的同步时间戳
    public int localFlag = 1; // 是否使用本地时间
    public int delayType = 0;  // 是否是延时消息
    public String jumpConf = "";
    public String menuTips = "";  // 菜单栏说明
    public String menuTipsRewardCenter = ""; // reward center菜单栏说明

    public int materialType = 0; // ui表现样式

    public boolean broadcast = false;// 是否广播

    public String showConfig = "";

    public String bgColor = ""; // 背景颜色

    public String onlinePrompt = ""; // 上线提示

    public String tips = "";
    public String toastTips = "";
    public int adTipsType = 0;

    public String followVideoSceneArgs = "";

    public String vUserId = "";

    // 消息ad角标
    public String adLogo = "";

    // 消息ad名称
    public String adName = "";

    // 消息ad描述
    public String adText = "";

    // 二维码跳转地址
    public String qrcodeUrl = "";

    // 解锁剧集标记
    public String unlockUpdatePush = "";

    public String adOrderData = "";

    // videoinfo中第一条视频的原始json
    public String videoInfoJson = "";

    // 消息存入数据库后的行号
    public int dbRowId = 0;

    // 消息是否可处理（写入 msg_can_process）
    public int isCanProcess = 0;

    // Picture URL of an operation alert (OpAlertHelper shows it). No parser here fills it.
    public String msgPicUrl = "";

    public PushMsgItem() {
    }

    private PushMsgItem(Parcel in) {
        context = in.readString();
        pushPlat = in.readString();
        appPath = in.readString();
        videoCid = in.readString();
        focusName = in.readString();
        videoChangeCount = in.readInt();
    }

    /**
     * Returns getCurrentTimeSync from the RenbeLixManager singleton. parseCommonMsg calls it once
     * per message to fill receiveTime.
     */
    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Builds one item from a full message object. Every exception is caught below, so it returns
     * null when the text isn't valid JSON or a strict getter meets a wrong-typed value, such as
     * push_flags that is not an object. Optional keys are guarded with has(), so a missing key
     * keeps the field default. Example: {"msgid":"9","data":{"vidinfo":[{"cid":"c1"}]}} gives
     * msgId 9, videoCid c1 and rawJson equal to the input.
     */
    public static PushMsgItem parseCommonMsg(String json) {
        PushMsgItem resultItem = new PushMsgItem();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray arrScope = null;
            if (obj.has("push_scope"))
                arrScope = obj.getJSONArray("push_scope");
            JSONObject dataObj = null;

            if (obj.has("action_name"))
                resultItem.actionName = obj.getString("action_name");

            // Stamped before any flag parsing, so a message with no push_flags still gets a
            // receive time.
            resultItem.receiveTime = getSyncTime();
            if (obj.has("push_flags")) {
                JSONObject flagObj = obj.getJSONObject("push_flags");
                if (flagObj.has("marquee_flag"))
                    resultItem.marqueeFlag = flagObj.getString("marquee_flag");
                if (flagObj.has("timeless"))
                    resultItem.timeless = flagObj.optInt("timeless");
                if (flagObj.has("starttime"))
                    resultItem.startTime = flagObj.optLong("starttime");
                if (flagObj.has("endtime"))
                    resultItem.endTime = flagObj.optLong("endtime");
                if (flagObj.has("tipsinapp"))
                    resultItem.tipsInApp = flagObj.optInt("tipsinapp");
                if (flagObj.has("showtime"))
                    resultItem.showTime = flagObj.optInt("showtime");
                if (flagObj.has("inmc"))
                    resultItem.inMc = flagObj.optInt("inmc");
                if (flagObj.has("rt"))
                    resultItem.reportType = flagObj.optInt("rt");
                if (flagObj.has("delay_type"))
                    resultItem.delayType = flagObj.optInt("delay_type");
                if (flagObj.has("broadcast")) {
                    // broadcast is true only for the number 1; any other value, or a non-numeric
                    // one, becomes false.
                    resultItem.broadcast = flagObj.optInt("broadcast") == 1;
                }
                if (flagObj.has("material_type"))
                    resultItem.materialType = flagObj.optInt("material_type");
                if (flagObj.has("show_config"))
                    resultItem.showConfig = flagObj.optString("show_config");
                if (flagObj.has("follow_video_scene_args"))
                    resultItem.followVideoSceneArgs = flagObj.optString("follow_video_scene_args");
                if (flagObj.has("vuserid"))
                    resultItem.vUserId = flagObj.optString("vuserid");
                if (flagObj.has("hiden_at_full"))
                    resultItem.hideAtFull = flagObj.optBoolean("hiden_at_full", false);
                // optInt falls back to Integer.MAX_VALUE when the value can't be read as a number,
                // which matches the field default.
                if (flagObj.has("priority"))
                    resultItem.priority = flagObj.optInt("priority", Integer.MAX_VALUE);
                if (flagObj.has("refresh_enable")) {
                    resultItem.refreshEnable = flagObj.optBoolean("refresh_enable", false);
                }
            }
            if (obj.has("isauto"))
                resultItem.isAuto = obj.getInt("isauto");
            if (obj.has("msgtype"))
                resultItem.msgType = obj.optInt("msgtype");
            if (obj.has("jumpuri"))
                resultItem.jumpUri = obj.optString("jumpuri");
            if (obj.has("jumpconf"))
                resultItem.jumpConf = obj.optString("jumpconf");

            if (obj.has("app_path"))
                resultItem.appPath = obj.optString("app_path");
            if (obj.has("msgid")) {
                resultItem.msgId = obj.optString("msgid");
            }
            if (obj.has("frequency_limiters")) {
                resultItem.frequencyLimiters = parseFrequencyLimiters(obj.optJSONArray("frequency_limiters"));
            }
            // Only the first push_scope entry matters. Later entries are ignored, and an empty
            // array leaves pushPlat null.
            if (arrScope != null && arrScope.length() > 0 && arrScope.getJSONObject(0) != null) {
                JSONObject scopeObj = arrScope.getJSONObject(0);
                resultItem.pushPlat = scopeObj.optString("pushplat", "");
            }
            // getJSONObject throws when data is present but not an object, which sends the whole
            // parse to the catch and returns null.
            if (obj.has("data") && obj.getJSONObject("data") != null) {
                dataObj = obj.getJSONObject("data");
                JSONObject newsObj = null;
                // systemmsg values are read first, so a context from videoinfo or vidinfo later in
                // this block replaces them.
                if (dataObj.has("systemmsg") && dataObj.getJSONObject("systemmsg") != null) {
                    newsObj = dataObj.getJSONObject("systemmsg");
                    if (newsObj.has("context")) {
                        resultItem.context = newsObj.optString("context");
                    }
                    if (newsObj.has("detail")) {
                        resultItem.detail = newsObj.optString("context");
                    }
                }
                if (dataObj.has("commtips")) {
                    resultItem.commTips = dataObj.optString("commtips");
                }
                if (dataObj.has("pushtime")) {
                    resultItem.pushTime = dataObj.optLong("pushtime");
                }
                PushLog.logInfo("pushmsg", "data: " + dataObj);
                // Only the first videoinfo entry is read; an empty array leaves all of these
                // fields at their defaults.
                if (dataObj.has("videoinfo") && dataObj.getJSONArray("videoinfo") != null) {
                    JSONArray arrVideos = dataObj.getJSONArray("videoinfo");
                    if (arrVideos != null && arrVideos.length() > 0) {
                        JSONObject video = arrVideos.getJSONObject(0);
                        if (video != null) {
                            PushLog.logInfo("pushmsg", "item: " + video.toString());
                            // Stores the whole first entry as JSON text, including keys that are
                            // not copied into the fields below.
                            resultItem.videoInfoJson = video.toString();
                        }
                        if (video != null && video.has("context")) {
                            resultItem.context = video.optString("context");
                        }
                        // Here the entry's app_path is only a fallback, and a top-level app_path
                        // read earlier wins. The vidinfo pass below still overwrites it
                        // unconditionally.
                        if (video != null && video.has("app_path") && TextUtils.isEmpty(resultItem.appPath))
                            resultItem.appPath = video.optString("app_path");

                        if (video != null && video.has("buttontext"))
                            resultItem.buttonText = video.optString("buttontext");//buttontext
                        if (video != null && video.has("name"))
                            resultItem.itemName = video.optString("name");//name
                        if (video != null && video.has("titletips"))
                            resultItem.titleTips = video.optString("titletips");//titletips
                        if (video != null && video.has("c_pic_url"))
                            resultItem.picUrl = video.optString("c_pic_url");//c_pic_url
                        if (video != null && video.has("c_gif_url"))
                            resultItem.gifUrl = video.optString("c_gif_url");//c_gif_url
                        if (video != null && video.has("c_pic_bg_r"))
                            resultItem.picBgRight = video.optString("c_pic_bg_r");//c_pic_bg_r
                        if (video != null && video.has("c_pic_bg_l"))
                            resultItem.picBgLeft = video.optString("c_pic_bg_l");//c_pic_bg_l
                        if (video != null && video.has("c_logo_url"))
                            resultItem.logoUrl = video.optString("c_logo_url");//c_logo_url
                        // Empty strings are skipped here so the built-in button labels stay in
                        // place; the other text fields accept an empty value.
                        if (video != null && video.has("clicktext") && !TextUtils.isEmpty(video.optString("clicktext")))
                            resultItem.clickText = video.optString("clicktext");//clicktext
                        if (video != null && video.has("exittext") && !TextUtils.isEmpty(video.optString("exittext")))
                            resultItem.exitText = video.optString("exittext");//exittext
                        if (video != null && video.has("menu_tips"))
                            resultItem.menuTips = video.optString("menu_tips");//menu_tips
                        if (video != null && video.has("cid"))
                            resultItem.videoCid = video.optString("cid");//cid
                        if (video != null && video.has("bg_color"))
                            resultItem.bgColor = video.optString("bg_color");//bg_color
                        if (video != null && video.has("online_prompt"))
                            resultItem.onlinePrompt = video.optString("online_prompt");//online_prompt
                        if (video != null && video.has("tips"))
                            resultItem.tips = video.optString("tips");//tips
                        if (video != null && video.has("toast_tips"))
                            resultItem.toastTips = video.optString("toast_tips");
                        if (video != null && video.has("ad_tips_type"))
                            resultItem.adTipsType = video.optInt("ad_tips_type");

                        // chat ad
                        if (video != null && video.has("qrcode_url"))
                            resultItem.qrcodeUrl = video.optString("qrcode_url");
                        if (video != null && video.has("ad_logo"))
                            resultItem.adLogo = video.optString("ad_logo");
                        if (video != null && video.has("ad_name"))
                            resultItem.adName = video.optString("ad_name");
                        if (video != null && video.has("ad_text"))
                            resultItem.adText = video.optString("ad_text");

                        if (video != null && video.has("menu_tips_reward_center"))
                            resultItem.menuTipsRewardCenter = video.optString("menu_tips_reward_center");
                    }
                }
                // Runs after videoinfo, so when both arrays exist the first vidinfo entry
                // overwrites videoCid, context, appPath and menuTips. Example: a videoinfo cid of
                // a and a vidinfo cid of b leave videoCid as b.
                if (dataObj.has("vidinfo") && dataObj.getJSONArray("vidinfo") != null) {
                    JSONArray arrVideos = dataObj.getJSONArray("vidinfo");
                    if (arrVideos != null && arrVideos.length() > 0) {
                        JSONObject video = arrVideos.getJSONObject(0);
                        if (video != null && video.has("cid"))
                            resultItem.videoCid = video.optString("cid");
                        if (video != null && video.has("name"))
                            resultItem.focusName = video.optString("name");
                        if (video != null && video.has("context"))
                            resultItem.context = video.optString("context");
                        if (video != null && video.has("app_path"))
                            resultItem.appPath = video.optString("app_path");
                        if (video != null && video.has("menu_tips"))
                            resultItem.menuTips = video.optString("menu_tips");//menu_tips
                    }
                }
                // These keys come from the top-level object but are read only inside this data
                // branch. A message without data therefore skips report_info, unlock_update_push
                // and ad_order_data.
                if (obj.has("report_info")) {
                    String reportStr = obj.optString("report_info");
                    if (!TextUtils.isEmpty(reportStr)) {
                        resultItem.reportInfo = new HashMap<>();
                        // optString yields the nested object's JSON text, or a string value
                        // unchanged, and that text is parsed again here. Text that isn't a JSON
                        // object throws, and the whole message parse returns null.
                        JSONObject reportObj = new JSONObject(reportStr);
                        Iterator<String> it = reportObj.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            // Entries with an empty key or an empty string value are dropped, so
                            // reportInfo can end up empty but non-null.
                            if (TextUtils.isEmpty(key)) {
                                continue;
                            }
                            String value = reportObj.optString(key);
                            if (!TextUtils.isEmpty(value)) {
                                resultItem.reportInfo.put(key, value);
                            }
                        }
                    }
                }
                if (obj.has("unlock_update_push")) {
                    resultItem.unlockUpdatePush = obj.optString("unlock_update_push");
                }
                if (obj.has("ad_order_data")) {
                    resultItem.adOrderData = obj.optString("ad_order_data");
                }
            }
            // 保存原始json
            resultItem.rawJson = json;
        } catch (Exception e) {
            // Any failure, parse or type, discards the partly filled item and yields null. rawJson
            // is only set once everything above has succeeded.
            PushLog.logError("PushMsgItem", "extractCommonMsg err:" + e);
            return null;
        }
        return resultItem;
    }

    // 普通消息，从外层msg中取出内层msg再解析
    public static PushMsgItem parseCommonPushMsg(String json) {
        // msg stays empty unless the envelope has msg.msg, and that empty value is what turns a
        // malformed envelope into a null result.
        String msg = "";
        if (TextUtils.isEmpty(json)) {
            PushLog.logError("PushMsgItem", "extractCommonPushMsg msg is empty!");
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // The expected shape is {"msg":{"msg":"<text>"}}, where the inner value is itself JSON
            // text. For example, {"msg":{"msg":"{\"msgid\":\"7\"}"}} passes {"msgid":"7"} on,
            // giving msgId 7.
            if (obj.has("msg")) {
                JSONObject objMsg = obj.getJSONObject("msg");
                if (objMsg != null && objMsg.has("msg")) {
                    msg = objMsg.optString("msg");
                }
            }
        } catch (JSONException e) {
            // A JSON error is only logged; msg is still empty, so the check below returns null.
            PushLog.logError("PushMsgItem", "extractCommonPushMsg err:" + e);
        }
        if (TextUtils.isEmpty(msg)) {
            PushLog.logError("PushMsgItem", "extractCommonPushMsg 2 msg is empty!");
            return null;
        }
        // The inner text gets a second, full parse and can still yield null if that text is
        // invalid.
        return parseCommonMsg(msg);
    }

    /***
     * 配图消息解析，解析失败返回null
     */
    public static PushMsgItem parsePhotoMsg(String json) {
        // Only JSONException is caught, so this returns null for malformed JSON or for a
        // wrong-typed value read by a strict getter. Other runtime exceptions reach the caller.
        try {
            PushMsgItem resultItem = new PushMsgItem();
            JSONObject obj = new JSONObject(json);
            JSONArray arrScope = null;
            if (obj.has("push_scope")) {
                arrScope = obj.getJSONArray("push_scope");
            }
            JSONObject dataObj = null;
            if (obj.has("data")) {
                dataObj = obj.getJSONObject("data");
            }
            // optString returns an empty string when action_name is missing, so actionName is
            // never null for photo messages.
            String action = obj.optString("action_name");
            if (obj.has("msgtype")) {
                resultItem.msgType = obj.optInt("msgtype");
            }
            // Reads a narrower flag set than parseCommonMsg: inmc, rt, delay_type,
            // follow_video_scene_args and vuserid are not read, so those fields keep their
            // defaults.
            if (obj.has("push_flags")) {
                JSONObject flagObj = obj.getJSONObject("push_flags");
                if (flagObj.has("marquee_flag"))
                    resultItem.marqueeFlag = flagObj.getString("marquee_flag");
                if (flagObj.has("timeless"))
                    resultItem.timeless = flagObj.optInt("timeless");
                if (flagObj.has("starttime"))
                    resultItem.startTime = flagObj.optLong("starttime");
                if (flagObj.has("endtime"))
                    resultItem.endTime = flagObj.optLong("endtime");
                if (flagObj.has("tipsinapp"))
                    resultItem.tipsInApp = flagObj.optInt("tipsinapp");
                if (flagObj.has("showtime"))
                    resultItem.showTime = flagObj.optInt("showtime");
                if (flagObj.has("broadcast"))
                    resultItem.broadcast = flagObj.optInt("broadcast") == 1;
                if (flagObj.has("material_type"))
                    resultItem.materialType = flagObj.optInt("material_type");
                if (flagObj.has("show_config"))
                    resultItem.showConfig = flagObj.optString("show_config");
                if (flagObj.has("hiden_at_full"))
                    resultItem.hideAtFull = flagObj.optBoolean("hiden_at_full", false);
                if (flagObj.has("priority"))
                    resultItem.priority = flagObj.optInt("priority", Integer.MAX_VALUE);
                if (flagObj.has("refresh_enable")) {
                    resultItem.refreshEnable = flagObj.optBoolean("refresh_enable", false);
                }
            }
            if (obj.has("isauto"))
                resultItem.isAuto = obj.getInt("isauto");
            if (obj.has("jumpuri"))
                resultItem.jumpUri = obj.optString("jumpuri");
            if (obj.has("jumpconf"))
                resultItem.jumpConf = obj.optString("jumpconf");
            if (obj.has("msgid")) {
                resultItem.msgId = obj.optString("msgid");
            }
            if (obj.has("frequency_limiters")) {
                resultItem.frequencyLimiters = parseFrequencyLimiters(obj.optJSONArray("frequency_limiters"));
            }
            if (obj.has("app_path")) {
                resultItem.appPath = obj.optString("app_path");
                PushLog.logInfo("pushmsg", "extractPhotoMsg.app_path=" + resultItem.appPath);
            }
            // Body fields are read only when the first scope entry's pushplat equals album,
            // ignoring case. Any other value still yields an item carrying just the header fields
            // above.
            if (arrScope != null && arrScope.length() > 0 && arrScope.getJSONObject(0) != null) {
                JSONObject scopeObj = arrScope.getJSONObject(0);
                String pushplat = scopeObj.optString("pushplat", "");
                if ("album".equalsIgnoreCase(pushplat)) {
                    // systemmsg takes precedence: when it is present, the album object is not read
                    // at all.
                    if (dataObj != null && dataObj.has("systemmsg") && dataObj.getJSONObject("systemmsg") != null) {
                        JSONObject newsObj = dataObj.getJSONObject("systemmsg");
                        if (newsObj.has("context")) {
                            resultItem.context = newsObj.optString("context");
                        }
                        if (newsObj.has("detail")) {
                            resultItem.detail = newsObj.optString("context");
                        }
                        resultItem.pushPlat = "album";
                    } else if (dataObj != null && dataObj.has("album") && dataObj.getJSONObject("album") != null) {
                        JSONObject albumObj = dataObj.getJSONObject("album");
                        resultItem.context = albumObj.optString("context");
                        resultItem.pushPlat = "album";
                        if (!TextUtils.isEmpty(albumObj.optString("app_path")) && TextUtils.isEmpty(resultItem.appPath))
                            resultItem.appPath = albumObj.optString("app_path");

                        resultItem.videoCid = albumObj.optString("user");
                        resultItem.videoChangeCount = 1;

                    }
                    // commtips and pushtime apply to either album form but are skipped for
                    // non-album scopes.
                    if (dataObj != null && dataObj.has("commtips")) {
                        resultItem.commTips = dataObj.optString("commtips");
                    }
                    if (dataObj != null && dataObj.has("pushtime")) {
                        resultItem.pushTime = dataObj.optLong("pushtime");
                    }

                }
            }
            // pushPlat is set to album regardless of the scope value, overwriting whatever the
            // branches above chose.
            resultItem.pushPlat = "album";
            resultItem.actionName = action;
            resultItem.rawJson = json;
            return resultItem;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * simple消息解析，解析失败返回null
     */
    public static PushMsgItem parseSimpleMsg(String json) {
        // Reads only the scope, action_name, msgid, marquee_flag, timeless and msgtype. Every
        // other field keeps its default and rawJson stays empty. Any exception yields null.
        PushMsgItem resultItem;
        try {
            resultItem = new PushMsgItem();
            JSONObject obj = new JSONObject(json);
            if (obj.has("push_scope")) {
                JSONArray arrScope = obj.getJSONArray("push_scope");
                if (arrScope != null && arrScope.length() > 0 && arrScope.getJSONObject(0) != null) {
                    JSONObject scopeObj = arrScope.getJSONObject(0);
                    resultItem.pushPlat = scopeObj.optString("pushplat", "");
                }
            }

            if (obj.has("action_name"))
                resultItem.actionName = obj.getString("action_name");
            if (obj.has("msgid"))
                resultItem.msgId = obj.getString("msgid");
            if (obj.has("push_flags")) {
                JSONObject flagObj = obj.getJSONObject("push_flags");
                if (flagObj.has("marquee_flag"))
                    resultItem.marqueeFlag = flagObj.getString("marquee_flag");
                if (flagObj.has("timeless"))
                    resultItem.timeless = flagObj.optInt("timeless");
            }
            if (obj.has("msgtype"))
                resultItem.msgType = obj.optInt("msgtype");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resultItem;
    }

    /***
     * 解析视频消息，每条vidinfo生成一个消息
     */
    public static ArrayList<PushMsgItem> parseVideoMsgs(String json) {
        // Never returns null: a malformed message or an unsupported scope gives an empty list.
        // push_scope, data and action_name are read with strict getters, so a message missing any
        // of them throws and the empty list comes back. If an error hits partway through the loop,
        // the items already added are still returned.
        ArrayList<PushMsgItem> list = new ArrayList<PushMsgItem>();
        // resultItem is only a template holding the shared header values. It is never added to the
        // list; each vidinfo entry gets its own item that copies from it.
        PushMsgItem resultItem = new PushMsgItem();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray arrScope = obj.getJSONArray("push_scope");
            JSONObject dataObj = obj.getJSONObject("data");
            String action = obj.getString("action_name");

            if (obj.has("isauto"))
                resultItem.isAuto = obj.getInt("isauto");
            if (obj.has("push_flags")) {
                JSONObject flagObj = obj.getJSONObject("push_flags");
                if (flagObj.has("marquee_flag"))
                    resultItem.marqueeFlag = flagObj.getString("marquee_flag");
                if (flagObj.has("timeless"))
                    resultItem.timeless = flagObj.optInt("timeless");
                if (flagObj.has("starttime"))
                    resultItem.startTime = flagObj.optLong("starttime");
                if (flagObj.has("endtime"))
                    resultItem.endTime = flagObj.optLong("endtime");
                if (flagObj.has("hiden_at_full"))
                    resultItem.hideAtFull = flagObj.optBoolean("hiden_at_full", false);
                if (flagObj.has("priority"))
                    resultItem.priority = flagObj.optInt("priority", Integer.MAX_VALUE);
                if (flagObj.has("refresh_enable")) {
                    resultItem.refreshEnable = flagObj.optBoolean("refresh_enable", false);
                }
            }
            if (obj.has("msgtype"))
                resultItem.msgType = obj.optInt("msgtype");
            if (obj.has("jumpuri"))
                resultItem.jumpUri = obj.optString("jumpuri");
            if (obj.has("jumpconf"))
                resultItem.jumpConf = obj.optString("jumpconf");
            if (obj.has("msgid")) {
                resultItem.msgId = obj.optString("msgid");
            }
            if (obj.has("frequency_limiters")) {
                resultItem.frequencyLimiters = parseFrequencyLimiters(obj.optJSONArray("frequency_limiters"));
            }
            if (dataObj != null && dataObj.has("commtips")) {
                resultItem.commTips = dataObj.optString("commtips");
            }
            if (dataObj != null && dataObj.has("pushtime")) {
                resultItem.pushTime = dataObj.optLong("pushtime");
            }

            if (arrScope != null && arrScope.length() > 0 && arrScope.getJSONObject(0) != null) {
                JSONObject scopeObj = arrScope.getJSONObject(0);
                String pushplat = scopeObj.optString("pushplat", "");
                // Only a video scope produces items; an album or any other pushplat leaves the
                // list empty.
                if ("video".equalsIgnoreCase(pushplat)) {
                    if (dataObj != null && dataObj.has("vidinfo") && dataObj.getJSONArray("vidinfo") != null) {
                        JSONArray arrVideoes = dataObj.getJSONArray("vidinfo");
                        if (arrVideoes != null && arrVideoes.length() > 0) {
                            // Iterates arrVideoes from the original data object. The obj.put below
                            // swaps the data mapping on obj but leaves dataObj as it was, so every
                            // entry is still reached. Example: vidinfo [A, B] yields two items
                            // whose rawJson data is {"vidinfo":[A]} and {"vidinfo":[B]}.
                            for (int k = 0; k < arrVideoes.length(); k++) {
                                JSONObject video = arrVideoes.getJSONObject(k);
                                if (video != null) {
                                    PushMsgItem item = new PushMsgItem();
                                    // The per-item rawJson replaces data with a single-entry
                                    // vidinfo array, so commtips, pushtime and other keys beside
                                    // vidinfo in the original data are absent from it. The parsed
                                    // commTips and pushTime are copied across as fields instead.
                                    JSONArray arrVideos = new JSONArray();
                                    arrVideos.put(video);
                                    JSONObject dataTempObj = new JSONObject();
                                    dataTempObj.put("vidinfo", arrVideos);
                                    obj.put("data", dataTempObj);
                                    item.pushPlat = "video";
                                    // Serialized right after the put, so each item's text reflects
                                    // its own entry before the next iteration replaces data again.
                                    item.rawJson = obj.toString();

                                    if (video.has("context"))
                                        item.context = video.getString("context");
                                    if (video.has("app_path"))
                                        item.appPath = video.getString("app_path");
                                    item.actionName = action;
                                    // cid and name default to empty strings, and changecount to 0,
                                    // when an entry lacks them.
                                    item.videoCid = video.optString("cid", "");
                                    item.focusName = video.optString("name", "");
                                    item.videoChangeCount = video.optInt("changecount");
                                    // Copies the shared header fields from the template. Fields
                                    // the template parsed but that are not listed here, such as
                                    // priority, refreshEnable, jumpConf and frequencyLimiters,
                                    // stay at their defaults on each item.
                                    item.isAuto = resultItem.isAuto;
                                    item.marqueeFlag = resultItem.marqueeFlag;
                                    item.msgType = resultItem.msgType;
                                    item.jumpUri = resultItem.jumpUri;
                                    item.msgId = resultItem.msgId;
                                    item.commTips = resultItem.commTips;
                                    item.pushTime = resultItem.pushTime;

                                    item.startTime = resultItem.startTime;
                                    item.endTime = resultItem.endTime;

                                    item.timeless = resultItem.timeless;
                                    item.hideAtFull = resultItem.hideAtFull;
                                    list.add(item);
                                }
                            }
                        }
                    }
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null for a missing or empty array, so hasFrequencyLimiters reports false. Otherwise
     * it hands the array text to JsonParser, which maps the elements to FrequencyLimiter. If that
     * mapping returns null, the wrapper still exists but its list is empty.
     */
    public static FrequencyLimiters parseFrequencyLimiters(JSONArray json) {
        if (json == null || json.length() == 0)
            return null;
        FrequencyLimiters ret = new FrequencyLimiters();
        ret.limiters = new ArrayList<FrequencyLimiter>();
        List<FrequencyLimiter> list = (List<FrequencyLimiter>) JsonParser.parseData(json.toString(), FrequencyLimiter.class);
        if (list != null) {
            ret.limiters.addAll(list);
        }
        return ret;
    }

    /**
     * Equality is decided only by comparing hashCode values, so two items are equal exactly when
     * the fields hashed there combine to the same number.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        PushMsgItem item = (PushMsgItem) obj;
        return hashCode() == item.hashCode();
    }

    /**
     * A notice message is one with ui style (material type) 2, the "notice" toast type.
     */
    public boolean isNoticeMsg() {
        return materialType == 2;
    }

    /**
     * True only when a limiter wrapper exists and its list holds at least one entry. A wrapper
     * with an empty list from parseFrequencyLimiters counts as false.
     */
    public boolean hasFrequencyLimiters() {
        return frequencyLimiters != null && frequencyLimiters.limiters != null && !frequencyLimiters.limiters.isEmpty();
    }

    /**
     * Combines only the listed fields, so msgId, jumpUri, timing and display text don't affect the
     * hash or equals. Two pushes that differ only in msgId compare equal.
     */
    @Override
    public int hashCode() {
        return ObjectsCompat.hashAll(context, pushPlat, actionName, marqueeFlag, appPath, videoCid, focusName, msgType,
                videoChangeCount, priority, refreshEnable, frequencyLimiters);
    }

    /**
     * Builds a one-line summary for logging. Null fields print as the text null, and
     * frequencyLimiters appears through its own toString.
     */
    public String toLogString() {
        return " msgContent:" + context +
                ", marqueeFlag:" + marqueeFlag +
                ", msgScope:" + pushPlat +
                ", msgAction: " + actionName +
                ", appPath: " + appPath +
                ", videoCid: " + videoCid +
                ", focusName: " + focusName +
                ", videoChangeCnt: " + videoChangeCount +
                ", msgType: " + msgType +
                ", delay_type:" + delayType +
                ", priority:" + priority +
                ", frequencyLimiters:" + frequencyLimiters;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes exactly six values in the order the private constructor reads them back. A new field
     * needs a matching write here and read there in the same position, or the later values shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(context);
        dest.writeString(pushPlat);
        dest.writeString(appPath);
        dest.writeString(videoCid);
        dest.writeString(focusName);
        dest.writeInt(videoChangeCount);
    }

    /**
     * Part of hashCode, so two items that differ only in priority are not equal.
     */
    public int priority = Integer.MAX_VALUE; //优先级

    /**
     * Set from hiden_at_full, spelled that way in the JSON, by every parser except parseSimpleMsg;
     * parseVideoMsgs copies it to each item.
     */
    public boolean hideAtFull = false;//全屏时消息是否隐藏

    /**
     * Read from refresh_enable by parseCommonMsg and parsePhotoMsg and included in hashCode. Video
     * items don't receive it from the template.
     */
    public boolean refreshEnable = false;// 服务端消息更新提醒

}
