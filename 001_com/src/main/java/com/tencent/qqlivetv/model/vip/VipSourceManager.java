/*
 * Builds the source1/source2 query suffix, plus channelid and listid, that is appended to purchase
 * URLs. A lazily created singleton holds a one-shot first source, 799 by default, set through
 * setFirstSource or a broadcast. The suffix builders that emit source1 from addVipSourceSuffix or
 * generateVipSourceSuffix reset it to 799 afterwards. The second source comes from PathRecorder's
 * third-last path: getSecondSourceByPath maps the page name to a code, using a home-channel map
 * and two configurable codes for selection and topic pages. That mapping also rewrites channelid
 * and listid as a side effect, so they must be read only after getSecondSource has run.
 */
package com.tencent.qqlivetv.model.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.model.path.PathRecorder;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *Function: vip 购买来源管理类
 * 逻辑如已经 source1 或 source2的不设
 * 需要有source值的， 如尚未设所有，可以设source1或 source2
 * 如果已经设置两个值。 则不需要在设置。
 * 要用到source值都要通过本类的方法  VipSourceManager.getInstance().addVipSourceSuffix 进行补全
 */

public class VipSourceManager {

    private static final String TAG = "VipSourceManager";
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile VipSourceManager sInstance;

    /**
     * channelid and listid act as scratch results of the latest second-source lookup and are read
     * by getVipSourceSuffix.
     */
    private String channelid = ""; // 频道的id
    private String listid = "";  // 榜单的id
    /**
     * One-shot first source. 799 means that no specific source was recorded.
     */
    private int mFirstSource = 799;
    private VipSourceUpdateReceiver mVipSourceUpdateReceiver;

    /**
     * Stays null until setHomeSecondSourceMap is called; while it is null, every home channel maps
     * to 798.
     */
    private ConcurrentHashMap<String, Integer> mHomeSecondSourceMap = null;
    /**
     * Starts at 797 until setSelectionSecondSource replaces it; mShortVideoTopicSource2 works the
     * same way through setShortVideoTopicSecondSource.
     */
    private int mSelectionSource2 = 797;
    private int mShortVideoTopicSource2 = 797;

    public static VipSourceManager getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads from both creating one.
        if (sInstance == null) {
            synchronized (VipSourceManager.class) {
                if (sInstance == null) {
                    sInstance = new VipSourceManager();
                }
            }
        }
        return sInstance;
    }

    private VipSourceManager() {}

    /**
     * 根据页面路径信息计算二级来源
     * @param path 页面路径信息
     * @return 二级来源值
     */
    private int getSecondSourceByPath(JSONObject path) {
        // channelid and listid are cleared before any return, so values from an earlier call
        // do not carry over.
        channelid = "";
        listid = "";
        // optString yields "" for a missing key, so a path without a name also gives the 799
        // default.
        if (path == null || TextUtils.isEmpty(path.optString("name"))) {
            return 799;
        }
        String name = path.optString("name");
        int sourceCode = 799;
        if (!TextUtils.isEmpty(name)) {
            // Example: name "HomeFrameNew" with extras holding channel "c1" and a map entry c1→720
            // gives 720. If "c1" is not in the map, the code is 798.
            if (TextUtils.equals(name, "HomeFrameNew")) {
                // 首页频道
                sourceCode = 798;
                // extras is a JSON string nested inside the path object, so it needs its own
                // parse.
                String extraString = path.optString("extras");
                if (!TextUtils.isEmpty(extraString)) {
                    JSONObject extra;
                    try {
                        extra = new JSONObject(extraString);
                        String channelid = extra.optString("channel");
                        // The channel is kept even when the map has no entry for it, so the suffix
                        // still carries &channelid.
                        this.channelid = channelid;
                        if (!TextUtils.isEmpty(channelid) && mHomeSecondSourceMap != null && mHomeSecondSourceMap.get(channelid) != null) {
                            sourceCode = mHomeSecondSourceMap.get(channelid);
                        } else {
                            sourceCode = 798;
                        }
                        if (TVCommonLog.isDebug()) {
                            TVCommonLog.i(TAG, "getSecondSourceByPath channelid=" + channelid + ", result=" + sourceCode);
                        }

                    } catch (JSONException e) {
                        // If extras is malformed, the result stays 798 and channelid stays "".
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(name, "CHANNELPAGE")) {
                // 频道更多榜单页
                sourceCode = 702;
                // Only this page sets listid, taken from the path's pagename.
                listid = path.optString("pagename", "");
            } else if (TextUtils.equals(name, "SEARCHPAGE")) {
                // 搜索页面
                sourceCode = 703;
            } else if (TextUtils.equals(name, "WatchHistorySinglePage")) {
                // 观看历史页面
                sourceCode = 704;
            } else if (TextUtils.equals(name, "FollowSinglePage")) {
                // 关注页面
                sourceCode = 705;
            } else if (TextUtils.equals(name, "H5BrowserActivity")) {
                // web 类型页面
                sourceCode = 706;
            } else if (TextUtils.equals(name, "Stc")) {
                // 启动页面
                sourceCode = 708;
            } else if (TextUtils.equals(name, "DETAILPAGE") || TextUtils.equals(name, "LIVE_DETAIL_PAGE")
                    || TextUtils.equals(name, "TVPlayerActivity")) {
                // 详情页面
                sourceCode = 709;
            } else if (TextUtils.equals(name, "ElderHomeFrame")) {
                // 长辈模式
                sourceCode = 806;
            } else if (TextUtils.equals(name, "AreaFrame") || TextUtils.equals(name, "SelectionActivity")) {
                // 精选页
                sourceCode = mSelectionSource2;
            } else if (TextUtils.equals(name, "TopicNewActivity")) {
                //公共页面
                sourceCode = mShortVideoTopicSource2;
            } else if (TextUtils.equals(name, "ImmerseDetailCoverActivity")) {
                // 沉浸式页面
                sourceCode = 750;
            } else if (TextUtils.equals(name, "DramaListActivity")) {
                // 图鉴
                sourceCode = 744;
            }
            // Names that match no branch keep 799.
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "getSecondSourceByPath, path = " + name + ",result=" + sourceCode);
            }
        }
        return sourceCode;
    }

    /**
     * 给入src fullUrl 补全一级和二级来源。
     * @param url 原url
     * @return String 设置后的url内容
     */
    public String addVipSourceSuffix(String url, boolean commomIsSecondSrType) {
        if (TextUtils.isEmpty(url)) {
            // An empty url gets the bare suffix from getVipSourceSuffix, which does not reset the
            // first source.
            return getVipSourceSuffix();
        }
        StringBuilder stringBuilder = new StringBuilder(url);
        // 公共页面需使用二级来源类型 746
        if (!url.contains("source2=") && commomIsSecondSrType) {
            stringBuilder.append("&source2=");
            stringBuilder.append(746);
            url = stringBuilder.toString();
        }
        // 如果已经设了source1 或 source2 则不需增加
        // 如均未设置，则将 source1 及source2 一起放入
        if (!url.contains("source1=")
                && !url.contains("source2=")) {
            // With neither parameter present, the full suffix, including channelid and listid, is
            // appended, and the first source is reset because it was used.
            String suffixed = stringBuilder.append(getVipSourceSuffix()).toString();
            setFirstSource(799);
            return suffixed;
        } else { // 如已经设置。则设置另一个
            // 已设置source1, 尚未设置 source2,则加上。已设置source2,尚未设置 source1,则加上。  都已设置则不需再设置
            if (url.contains("source1=") && !url.contains("source2")) {
                int secondSource = getSecondSource();
                return secondSource > 0 ? stringBuilder.append("&source2=").append(secondSource).toString()
                        : stringBuilder.toString();
            } else if (!url.contains("source1=") && url.contains("source2")) {
                // Only source2 present: the current first source is appended and then reset.
                String s = stringBuilder.append("&source1=").append(getFirstSource()).toString();
                setFirstSource(799);
                return s;
            } else {
                // Both present: the url comes back unchanged.
                return stringBuilder.toString();
            }
        }
    }

    /**
     * 生成 source1 source2 参数后缀
     */
    public String generateVipSourceSuffix() {
        // Unlike getVipSourceSuffix, this leaves out channelid and listid and resets the first
        // source. Example: first source 748 and a third-last path of "SEARCHPAGE" give
        // "&source1=748&source2=703", after which the first source is 799 again.
        StringBuilder sb = new StringBuilder("");
        // 一级来源
        sb.append("&source1=");
        sb.append(getFirstSource());
        // 二级来源
        int secondSource = getSecondSource();
        if (secondSource > 0) {
            sb.append("&source2=");
            sb.append(secondSource);
        }
        // 重置一级来源
        setFirstSource(799);

        return sb.toString();
    }

    /**
     * 获取一级来源Source1
     */
    public int getFirstSource() {
        // Either way the result equals the stored first source, which is 799 when none was
        // recorded.
        if (799 != mFirstSource) {
            return mFirstSource;
        }
        return 799; // 默认值
    }

    /**
     * 获取二级来源Source2
     * 注意 目前Source2 只从浏览的历史页面取。
     * @return 没有路径信息时返回0
     */
    public int getSecondSource() {
        // The source is taken from the third-last recorded path, not the current page.
        JSONObject path = PathRecorder.getInstance().getThirdLastPath();
        if (path != null) {
            int result = getSecondSourceByPath(path);
            return result;
        }
        // With no path, the old channelid and listid are cleared so the suffix omits them.
        // Returning 0 makes callers skip source2.
        channelid = "";
        listid = "";
        return 0;
    }

    /**
     * 拼接 source1 source2 channelid listid 参数后缀
     */
    public String getVipSourceSuffix() {
        StringBuilder sb = new StringBuilder();

        int firstSource = getFirstSource();
        sb.append("&source1=");
        sb.append(firstSource);
        // This must run before channelid and listid are read below, because it refreshes them.
        // Example: a "CHANNELPAGE" path with pagename "p1" and no first source gives
        // "&source1=799&source2=702&listid=p1".
        int secondSource = getSecondSource();
        if (secondSource > 0) {
            sb.append("&source2=");
            sb.append(secondSource);
        }
        //频道id
        if (!TextUtils.isEmpty(channelid)) {
            sb.append("&channelid=");
            sb.append(channelid);
        }
        if (!TextUtils.isEmpty(listid)) {
            sb.append("&listid=");
            sb.append(listid);
        }
        TVCommonLog.i(TAG, "getVipSourceSuffix = " + sb.toString());
        return sb.toString();
    }

    /**
     * 判断url是否已经包含source1 source2信息
     * @param url url
     */
    public boolean isContainsSourceSuffix(String url) {
        TVCommonLog.i(TAG, "isContainsSourceSuffix, url = " + url);
        // A null url throws NullPointerException here, since contains is called on it.
        return url.contains("source1=") || url.contains("source2=");
    }

    public void registerVipSourceUpdateReceiver(Context context) {
        if (context == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("vip_source_info_update_action");
        // One receiver instance is kept and reused, so unregisterVipSourceUpdateReceiver can
        // remove the same object that was registered.
        if (mVipSourceUpdateReceiver == null) {
            mVipSourceUpdateReceiver = new VipSourceUpdateReceiver();
        }
        try {
            // Registration failures are swallowed, which leaves the first source updatable only
            // through setFirstSource.
            ContextOptimizer.registerReceiver(context, mVipSourceUpdateReceiver, intentFilter);
        } catch (Exception ignored) {
        }
    }

    public void unregisterVipSourceUpdateReceiver(Context context) {
        if (context == null) {
            return;
        }
        // The field is not cleared after unregistering, so a later register call reuses the same
        // receiver.
        if (mVipSourceUpdateReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(context, mVipSourceUpdateReceiver);
            } catch (Exception ignored) {
            }
        }
    }

    // 根据需要记录first source
    public void setFirstSource(int firstSource) {
        mFirstSource = firstSource;
    }

    // 设置首页频道对应的二级来源
    public void setHomeSecondSourceMap(ConcurrentHashMap<String, Integer> homeSecondSourceMap) {
        TVCommonLog.i(TAG, "setHomeSecondSourceMap");
        mHomeSecondSourceMap = homeSecondSourceMap;
    }

    // 设置精选页入口
    public void setSelectionSecondSource(int secondSource) {
        TVCommonLog.i(TAG, "setSelectionSecondSource source2=" + secondSource);
        mSelectionSource2 = secondSource;
    }

    /**
     * 设置公共页面入口
     * @param secondSource 公共页面入口参数
     */
    public void setShortVideoTopicSecondSource(int secondSource) {
        TVCommonLog.i(TAG, "setCommonPageSecondSource source2=" + secondSource);
        mShortVideoTopicSource2 = secondSource;
    }

    private static class VipSourceUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "vip_source_info_update_action")) {
                // A missing extra yields 799, which clears any pending first source.
                int firstSourceCode = intent.getIntExtra("first_source_code", 799);
                TVCommonLog.i(TAG, "VipSourceUpdateReceiver onReceive firstSourceCode = " + firstSourceCode);
                VipSourceManager.getInstance().setFirstSource(firstSourceCode);
            }
        }
    }
}
