/*
 * Holds process-wide push message settings in a lazily created singleton: the filter type, license
 * tag, context and an externally supplied id. init stores these and then derives the content
 * provider authority and the content URI built from it. Other code reads them through getAuthority
 * and getContentUri. Both getters rebuild their value while it is still empty, so calling init
 * first makes them use the caller's type and context rather than the defaults.
 */
package com.lanvenex.msg.lib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.msg.lib.db.PushMsgProvider;
import com.lanvenex.video.BuildConfig;
import com.lanvenex.video.logic.stat.StatHelper;

import java.lang.reflect.Field;

import app.core.PushLog;

public class MsgFilterMng {
    private String licenseTag = "";

    /**
     * Marked volatile so that the double-checked lock in getInstance publishes a fully built
     * instance to threads that skip the synchronized block.
     */
    private static volatile MsgFilterMng instance = null;

    private MsgFilterMng() {
    }

    public enum MsgFilterType {
        VIDEO,// 视频版
        PHOTO,// 图片版
        NONE,
        ALL//所有数据
    }
    public static MsgFilterMng getInstance() {
        if (instance == null) {
            synchronized (MsgFilterMng.class) {
                if (instance == null) {
                    instance = new MsgFilterMng();
                }
            }
        }
        return instance;
    }

    private Context mContext;
    private String guid = "";

    private String contentUri = "";
    private String authority = "";
    private String buildContentUri() {
        return "content://" + getAuthority() + "/t_push_msg";
    }
    public String getContentUri() {
        if(TextUtils.isEmpty(contentUri)){
            contentUri = buildContentUri();
        }
        return contentUri;
    }

    public String getLicenseTag() {
        return licenseTag;
    }

    public MsgFilterType getFilterType() {
        return filterType;
    }

    /**
     * Defaults to VIDEO until init runs, so any authority resolved before init takes the video
     * fallback branch.
     */
    private MsgFilterType filterType = MsgFilterType.VIDEO;

    public String getAuthority() {
        if(TextUtils.isEmpty(authority)){
            authority = resolveAuthority(mContext);
        }
        return authority;
    }

    /**
     * Prefers the authority that the caller's own package declares for PushMsgProvider. Only when
     * that lookup throws or yields empty does it choose by filter type: PHOTO appends ".photo",
     * and ALL with the message-center package installed uses the base authority. Any other case
     * reads BuildConfig.MSG_AUTHORITY by reflection, falling back to the base authority plus
     * ".video" when that field is absent or unreadable.
     */
    private String resolveAuthority(Context context) {
        String authority = null;
        // 先查询当前应用的AUTHORITY
        try {
            ComponentName cp = new ComponentName(context, PushMsgProvider.class.getName());
            authority = context.getPackageManager().getProviderInfo(cp, 0).authority;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(authority)) {
            if (MsgFilterMng.getInstance().getFilterType() == MsgFilterMng.MsgFilterType.PHOTO) {
                authority = PushMsgProvider.AUTHORITY + ".photo";
            } else if (MsgFilterMng.getInstance().getFilterType() == MsgFilterMng.MsgFilterType.ALL
                    && PluginAppUtils2.isPackageInstalled(context, "com.lanvenex.message.center")) {
                authority = PushMsgProvider.AUTHORITY;
            } else {// 默认视频版
                try {
                    Field field = BuildConfig.class.getDeclaredField("MSG_AUTHORITY");
                    field.setAccessible(true);
                    authority =  (String) field.get(BuildConfig.class);
                }
                catch(Exception e) {
                    authority = PushMsgProvider.AUTHORITY + ".video";
                }
            }
        }
        return authority;
    }

    public void init(Context context, MsgFilterType type, String tag) {
        // Must be set before resolveAuthority below, which reads the filter type back through the
        // singleton.
        filterType = type;
        licenseTag = tag;
        mContext = context;
        PushLog.logInfo("MsgFilterMng", "licenseTag: " + licenseTag + ",filterType:" + filterType);
        //统计的URL地址
        StatHelper.setStatHostSetFinished();
        //authority与contentUri
        authority = resolveAuthority(context);
        // Built after authority is assigned so the URI embeds the freshly resolved value and
        // overwrites any earlier cached one.
        contentUri = buildContentUri();
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * The pt handed over from the video app: AppStartManagerImpl.initPushMsg stores
     * TvBaseHelper.getPt() through setGuid; empty until then.
     */
    public String getExternalPt() {
        return guid;
    }
}
