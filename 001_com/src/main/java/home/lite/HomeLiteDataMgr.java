/*
 * Keeps a trimmed copy of the home page response in the MMKV key-value store, and a stored flag
 * that records whether that copy is in use. updateLiteCache skips non-release builds, incomplete
 * responses and any channel other than "chosen", then saves at most the first three page content
 * entries. The entries are JCE-serialised in UTF-8, and the in-use flag is then set. loadLiteCache
 * decodes the stored bytes back into a PageRespData, and cleanLiteCache overwrites three keys with
 * empty arrays and clears the flag. isLiteDataEnabled needs both that flag and the scene's home
 * lite config.
 */
package home.lite;

import app.scene.ClientSceneProxy;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.hp_waterfall.ChannelPageContent;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelList;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageRespData;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.MmkvUtils;
import com.qq.taf.jce.JceOutputStream;

import app.util.AppStartTimer;

import app.detail2.ListUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import db.convertor.SafeJceCommonConvertor;

public class HomeLiteDataMgr {

    /**
     * 写入 lite 缓存
     *
     * @param pageRespData 原始首页数据
     */
    public static void updateLiteCache(PageRespData pageRespData) {
        if (!GlobalCompileConfig.isReleaseEnv()) {
            return;
        }
        if (pageRespData == null || pageRespData.channelList == null || pageRespData.channelList.channels == null
                || pageRespData.pageContents == null || ListUtils.isEmpty(pageRespData.pageContents.curPageContent)) {
            TVCommonLog.i("HomeLiteDataMgr", "updateHomeLiteData pageRespData invalid, ignore!");
            return;
        }
        if (!TextUtils.equals(pageRespData.pageContents.channelId, "chosen")) {
            TVCommonLog.i("HomeLiteDataMgr", "updateHomeLiteData channelId not match, ignore!");
            return;
        }
        TVCommonLog.isDebug();
        // Caps the saved entries at three. A page with 5 entries saves entries 0 to 2, and a page
        // with 2 entries saves both.
        int size = 3;
        if (pageRespData.pageContents.curPageContent.size() < 3) {
            size = pageRespData.pageContents.curPageContent.size();
        }
        // A ConcurrentModificationException here is logged, and the in-use flag is then not set.
        try {
            saveTrimmedLiteCache(pageRespData, size);
            setLiteDataUsed(true);
        } catch (ConcurrentModificationException e) {
            TVCommonLog.e("HomeLiteDataMgr", "updateHomeLiteData err:", e);
        }
    }

    /**
     * 只保存前 num 个item的缓存数据
     *
     * @param pageRespData 需要保存的首页数据
     * @param num          需要保存的首页item的个数
     */
    private static void saveTrimmedLiteCache(PageRespData pageRespData, int num) {
        // Builds a fresh PageRespData instead of editing the input. The channel list, ad info and
        // background are shared by reference, while curPageContent is a new list of the first num
        // entries and pagecontext is emptied.
        PageRespData data = new PageRespData();
        data.channelList = pageRespData.channelList;
        data.pageContents = new ChannelPageContent();
        data.pageContents.curPageContent = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            data.pageContents.curPageContent.add(pageRespData.pageContents.curPageContent.get(i));
        }
        data.pageContents.pagecontext = "";
        data.pageContents.channelId = pageRespData.pageContents.channelId;
        data.pageContents.pageAdInfoList = pageRespData.pageContents.pageAdInfoList;
        data.pageContents.backgroundPic = pageRespData.pageContents.backgroundPic;
        data.pageContents.channelType = pageRespData.pageContents.channelType;
        data.pageContents.preLoadSectionNum = pageRespData.pageContents.preLoadSectionNum;

        // The bytes are stored under the same key that loadLiteCache reads.
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("utf-8");
        data.writeTo(os);
        byte[] bytes = os.toByteArray();
        MmkvUtils.setBytes("home_lite_db_left_nav", bytes);
        TVCommonLog.i("HomeLiteDataMgr", "updateHomeLiteDBCache size=" + bytes.length);
    }

    /**
     * 清理lite数据
     */
    public static void cleanLiteCache() {
        TVCommonLog.i("HomeLiteDataMgr", "cleanLiteCache");
        // Only home_lite_db_left_nav is written or read elsewhere in this class; the other two
        // keys are only cleared here.
        MmkvUtils.setBytes("home_lite_db_left_child_nav", "".getBytes());
        MmkvUtils.setBytes("home_lite_db_left_elder_nav", "".getBytes());
        MmkvUtils.setBytes("home_lite_db_left_nav", "".getBytes());
        setLiteDataUsed(false);

    }

    /**
     * 是否开启lite db数据的逻辑
     */
    public static boolean isLiteDataEnabled() {
        // Both the persisted in-use flag and isUseLiteDbOnly must be true; the flag reads as false
        // if it was never stored.
        return MmkvUtils.getBool("use_lite_db_data", false) && ClientSceneProxy.getHomeLiteConfig().isUseLiteDbOnly();
    }

    public static PageRespData loadLiteCache() {
        // Outside release builds nothing is read, matching updateLiteCache, which writes nothing
        // there.
        if (!GlobalCompileConfig.isReleaseEnv()) {
            return null;
        }
        byte[] cache = MmkvUtils.getBytes("home_lite_db_left_nav");
        if (cache == null) {
            return null;
        }
        SafeJceCommonConvertor<PageRespData> convertor = new SafeJceCommonConvertor<>(PageRespData.class);
        return convertor.decode(cache);
    }

    /**
     * 设置当前首页是否在使用lite db数据
     */
    public static void setLiteDataUsed(boolean isUsed) {
        MmkvUtils.setBoolean("use_lite_db_data", isUsed);
    }

    /**
     * 记录lite数据对应的页面类型
     */
    public static void setSelectedPage(int type) {
        // Only forwards the type to AppStartTimer; this class does not store it.
        AppStartTimer.getInstance().setDataType(type);
    }
}
