/*
 * Persists home page data in three places. Channel lists are stored as UTF-8 JCE bytes in
 * LocalCache2 and in the "data" provider table. Sections are stored as SectionDB rows in
 * left_nav_section_db. Per-channel section update times are stored in MMKV. Writes go from the
 * build methods or addSectionIfValid through toSectionDb into insertSections or updateSections.
 * Reads use querySections, ordered by s_index. An invalidation config stored in MMKV under
 * "home_data_cache_invalid" is cached in a static field and drives clearChannelCacheIfNeeded and
 * isHomeAllCacheInvalid. Both methods do nothing when the config's version equals the stored
 * "home_cache_invalid_config_version".
 */
package home.channel;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelList;
import com.lanvenex.video.data.jce.tvVideoSuper.CacheDirtyFlag;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.model.jce.Database.DataPair;
import com.tencent.qqlivetv.model.jce.Database.SectionDB;
import com.tencent.qqlivetv.model.provider.BaseContentProvider;

import app.data3.ProviderWrapper;
import app.detail2.ListUtils;
import app.localcache.LocalCache2;
import data.request.BatchUpdateRequest;
import data.request.QueryRequest;
import data.request.UpdateRequest;
import db.convertor.ArrayConvertor;
import db.convertor.ConvertorUtils;
import db.convertor.SafeJceCommonConvertor;
import home.lite.HomeLiteDataMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home数据缓存
 */
public class HomeDBUtils {

    /**
     * Three methods load this field lazily. It is read from MMKV once and then kept, including as
     * "" when the key is absent, so later changes to the MMKV value are not seen by this process.
     */
    private static String cachedInvalidConfig;

    /**
     * A row is written only when sectionId is in updateSecIdList and the section passes
     * isSectionValid. Its s_index is the section's position in curPageContent, or -1 if the
     * section is not found there.
     */
    public static void addSectionIfValid(
            ArrayList<SectionInfo> curPageContent, String sectionId,
            List<String> updateSecIdList, SectionInfo sectionInfo, String channelId) {
        if (ListUtils.isEmpty(updateSecIdList) || !HomeDataUtils.containsNonEmptyString(sectionId, updateSecIdList)) {
            return;
        }
        if (isSectionValid(sectionInfo)) {
            ArrayList<SectionDB> list = new ArrayList<>();
            list.add(toSectionDb(sectionInfo, channelId, indexOfSection(curPageContent, sectionId)));
            updateSections(list);
        }
    }

    /**
     * The memory cache is updated first. The bytes are then written as one DataPair through
     * bulkReplace with query notification. If no "data" convertor is found, only the memory cache
     * changes.
     */
    public static void saveCacheBytes(String sysCacheKey, byte[] bytes) {
        LocalCache2.putMemory(sysCacheKey, bytes);
        ArrayList<DataPair> dataPairs = new ArrayList<>();
        DataPair caches = new DataPair();
        caches.id = sysCacheKey;
        caches.value = bytes;
        dataPairs.add(caches);
        ArrayConvertor convertor = ConvertorUtils.getArrayConvertor("data", 1);
        if (convertor != null) {
            ContentValues[] values = convertor.toContentValues(dataPairs);
            Uri baseUri = ProviderWrapper.buildPathUri("data");
            ProviderWrapper.bulkReplace(BaseContentProvider.withNotifyQuery(baseUri, true), values);
        }
    }

    /**
     * Stores the value of RenbeLixManager's getCurrentTimeSync under this channel's key, which
     * getSectionUpdateTime reads back.
     */
    public static void saveSectionUpdateTime(String channelId) {
        long timeStamp = RenbeLixManager.getInstance().getCurrentTimeSync();
        MmkvUtils.setLong(sectionUpdateKey(channelId), timeStamp);
    }

    /**
     * Null or empty input is logged and ignored. Otherwise all rows are saved in one batch
     * request, the same way insertSections saves them.
     */
    public static void updateSections(ArrayList<SectionDB> sectionDBS) {
        if (sectionDBS == null || sectionDBS.isEmpty()) {
            TVCommonLog.e("HomeDBUtils", "updateSections sectionDbs is empty!");
            return;
        }
        BatchUpdateRequest request = new BatchUpdateRequest();
        request.setTableName(getLeftNavSectionDbName());
        request.setList(sectionDBS);
        request.save();
    }

    /**
     * The fixed key written here is the key that getUserChannelListFromDb reads.
     */
    public static void saveUserChannelList(ChannelList channelList) {
        JceOutputStream jceOutputStream = new JceOutputStream();
        jceOutputStream.setServerEncoding("utf-8");
        channelList.writeTo(jceOutputStream);
        byte[] channelListBytes = jceOutputStream.toByteArray();
        String sysCacheKey = "sys_cache_user_homemenuinfos";
        saveCacheBytes(sysCacheKey, channelListBytes);
        TVCommonLog.isDebug();
    }

    /**
     * curPageContent must be non-null. index advances for invalid sections too, so s_index keeps
     * each section's original position. For example, [valid, invalid, valid] gives rows with
     * s_index 0 and 2.
     */
    public static ArrayList<SectionDB> buildSectionDbs(String channelId, ArrayList<SectionInfo> curPageContent) {
        ArrayList<SectionDB> sectionDbs = new ArrayList<>();
        int index = 0;
        for (SectionInfo sectionInfo : curPageContent) {
            boolean bValid = isSectionValid(sectionInfo);
            if (bValid) {
                SectionDB sectionDB = toSectionDb(sectionInfo, channelId, index);
                sectionDbs.add(sectionDB);
                TVCommonLog.isDebug();
            } else {
                TVCommonLog.i("HomeDBUtils",
                        "HomeDataAdapter::buildSectionDB secId=" + (sectionInfo == null ? null : sectionInfo.sectionId) + " is empty!");
            }
            index++;
        }
        TVCommonLog.isDebug();
        return sectionDbs;
    }

    /**
     * Each id is looked up in curPageContent. An id with no matching section yields null, fails
     * validation and is only logged.
     */
    public static ArrayList<SectionDB> buildSectionDbsByIds(String channelId, List<String> notChangedSectionIds,
                                                            ArrayList<SectionInfo> curPageContent) {
        ArrayList<SectionDB> sectionDbs = new ArrayList<>();
        for (String notChangedSectionId : notChangedSectionIds) {
            SectionInfo sectionInfo = HomeDataUtils.findSectionById(curPageContent, notChangedSectionId);
            boolean bValid = isSectionValid(sectionInfo);
            if (bValid) {
                SectionDB sectionDB = toSectionDb(sectionInfo, channelId, indexOfSection(curPageContent, notChangedSectionId));
                sectionDbs.add(sectionDB);
                TVCommonLog.isDebug();
            } else {
                TVCommonLog.i("HomeDBUtils",
                        "HomeDataAdapter::buildSectionDB secId=" + notChangedSectionId + " is empty!");
            }
        }
        TVCommonLog.isDebug();
        return sectionDbs;
    }

    /**
     * Metadata is copied from groups.get(0), not from the default group that isSectionValid
     * checks. Without groups the defaults are false, 0, "0" and 0.
     */
    private static SectionDB toSectionDb(
            SectionInfo section, String channelId, int sectionIndex) {
        SectionDB sectionDB = new SectionDB();
        sectionDB.channelId = channelId;
        sectionDB.sectionId = section.sectionId;
        SectionInfo normalizeSection = HomeDataUtils.copyWithoutAdData(section);

        JceOutputStream jceOs = new JceOutputStream();
        jceOs.setServerEncoding("utf-8");
        normalizeSection.writeTo(jceOs);
        sectionDB.sectionData = jceOs.toByteArray();
        sectionDB.s_index = sectionIndex;

        if (HomeDataUtils.hasGroups(normalizeSection)) {
            sectionDB.isIndividual = normalizeSection.groups.get(0).isIndividual;
            sectionDB.updateTime = normalizeSection.groups.get(0).updateTime;
            sectionDB.version = normalizeSection.groups.get(0).version;
            sectionDB.cacheIsDirty = normalizeSection.groups.get(0).cacheIsDirty;
        } else {
            sectionDB.isIndividual = false;
            sectionDB.updateTime = 0;
            sectionDB.version = "0";
            sectionDB.cacheIsDirty = 0;
        }

        return sectionDB;
    }

    /**
     * List-type sections pass without any check. Other sections need a non-empty id, non-empty
     * lines in the default group, and that group's cacheIsDirty equal to CacheDirtyFlag.VALID.
     */
    private static boolean isSectionValid(SectionInfo section) {
        if (section == null) {
            return false;
        }
        if (HomeDataUtils.isListSectionType(section.sectionType)) {
            return true;
        }
        int index = HomeDataUtils.indexOfGroup(section.groups, section.defaultGroupID);

        // groups is checked for null and emptiness before get(index), so a section without groups
        // returns false instead of throwing.
        return !TextUtils.isEmpty(section.sectionId)
                && section.groups != null && !section.groups.isEmpty()
                && (section.groups.get(index).lines != null && !section.groups.get(index).lines.isEmpty())
                && section.groups.get(index).cacheIsDirty == CacheDirtyFlag.VALID.getValue();

    }

    /**
     * Removes six LocalCache2 keys. The section table and the user channel list key are left
     * untouched.
     */
    public static void clearHomeCaches() {
        String sysLeftNavCacheKey = getLeftNavCacheKey();
        LocalCache2.remove("sys_cache_homepageinfo_elder");
        LocalCache2.remove("sys_cache_homepageinfo_child");
        LocalCache2.remove("sys_cache_personalpageinfo");
        LocalCache2.remove(sysLeftNavCacheKey);
        LocalCache2.remove("sys_cache_left_nav_homepageinfo_elder");
        LocalCache2.remove("sys_cache_left_nav_homepageinfo_child");
    }

    /**
     * No where clause is set, so the delete is not limited to any channel.
     */
    public static void clearLeftNavSectionDb() {
        UpdateRequest request = new UpdateRequest();
        request.setTableName(HomeDBUtils.getLeftNavSectionDbName());
        request.delete();
    }

    /**
     * Deletes the stored sections of each chId listed in the invalidation config. channelList is
     * read as a string and then parsed as a JSON array. The value "all", which
     * isHomeAllCacheInvalid handles, fails that parse here and is only logged. This method does
     * not write the version key itself.
     */
    public static void clearChannelCacheIfNeeded() {
        if (cachedInvalidConfig == null) {
            cachedInvalidConfig = MmkvUtils.getString("home_data_cache_invalid", "");
        }
        if (TextUtils.isEmpty(cachedInvalidConfig)) {
            TVCommonLog.i("HomeDBUtils", "clearChannelCacheIfNeeded " + cachedInvalidConfig);
            return;
        }
        try {
            JSONObject json = new JSONObject(cachedInvalidConfig);
            String version = json.optString("version");
            if (!TextUtils.isEmpty(version)
                    && TextUtils.equals(version, MmkvUtils.getString("home_cache_invalid_config_version", ""))) {
                TVCommonLog.i("HomeDBUtils", "clearChannelCacheIfNeeded version is already done!");
                return;
            }
            // A config without channelList returns without logging.
            if (!json.has("channelList")) {
                return;
            }
            String channelList = json.optString("channelList");
            JSONArray jsonArray = new JSONArray(channelList);
            if (jsonArray.length() == 0) {
                TVCommonLog.i("HomeDBUtils", "clearChannelCacheIfNeeded channelList is empty!");
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                String channelId = object.optString("chId");
                if (TextUtils.isEmpty(channelId)) {
                    continue;
                }
                HomeDBUtils.deleteSectionsByChannel(channelId);
                // The "chosen" channel also clears the lite home cache.
                if (TextUtils.equals(channelId, "chosen")) {
                    HomeLiteDataMgr.cleanLiteCache();
                }
            }
        } catch (JSONException e) {
            TVCommonLog.e("HomeDBUtils", "clearChannelCacheIfNeeded " + e);
        }
    }

    public static void deleteSectionsByChannel(String channelId) {
        UpdateRequest request = new UpdateRequest();
        request.setTableName(getLeftNavSectionDbName());
        request.setWhere(channelIdWhere(channelId));
        request.delete();
    }

    /**
     * Null or empty removedSections is logged and ignored. Every value is quote-escaped before it
     * goes into the SQL text.
     */
    public static void deleteSections(String channelId, List<String> removedSections) {
        if (removedSections == null || removedSections.isEmpty()) {
            TVCommonLog.e("HomeDBUtils", "deleteSections channelId=" + channelId + " removedSections is Empty!");
            return;
        }
        UpdateRequest request = new UpdateRequest();
        request.setTableName(getLeftNavSectionDbName());
        StringBuilder where = new StringBuilder();
        where.append("channelId").append(" = '").append(escapeSqlValue(channelId)).append("' and ")
                .append("sectionId").append(" in ").append("(");
        // The loop adds commas only between items. For example, channel "me" with ["s1", "s2"]
        // gives channelId = 'me' and sectionId in ('s1','s2').
        for (int i = 0, size = removedSections.size(); i < size; i++) {
            where.append("'").append(escapeSqlValue(removedSections.get(i))).append("'");
            if (i != size - 1) {
                where.append(",");
            }
        }
        where.append(")");
        request.setWhere(where.toString());
        request.delete();
    }

    /**
     * Returns null when no bytes are cached under the left-nav key or when decoding yields null.
     */
    public static ChannelList getChannelListFromDb() {
        String c_key = getLeftNavCacheKey();
        byte[] c_data = LocalCache2.getBytes(c_key);
        if (c_data != null) {
            TVCommonLog.i("HomeDBUtils", "getChannelListFromDB: c_data.size=" + c_data.length);
            SafeJceCommonConvertor<ChannelList> convertor = new SafeJceCommonConvertor<>(ChannelList.class);
            ChannelList channelList = convertor.fromBytes(c_data);
            if (channelList != null) {
                TVCommonLog.i("HomeDBUtils", "getChannelListFromDB: parseJceStruct success");
                return channelList;
            }
        }
        return null;
    }

    public static ArrayList<SectionDB> getSections(String channelId) {
        return querySections(channelId, "");
    }

    /**
     * The limit is appended to the order-by text, so limitCount 5 gives "s_index LIMIT 5".
     */
    public static ArrayList<SectionDB> getSectionsWithLimit(String channelId, int limitCount) {
        String limit = " LIMIT " + limitCount;
        return querySections(channelId, limit);
    }

    /**
     * An empty channelId returns an empty list without running a query. The value passed to load
     * is true unless the "db_query_lock" config is set to something other than 1.
     */
    public static ArrayList<SectionDB> querySections(String channelId, String limitStr) {
        if (TextUtils.isEmpty(channelId)) {
            return new ArrayList<>();
        }
        QueryRequest request = new QueryRequest();
        request.setSelection(channelIdWhere(channelId));
        request.setOrderBy("s_index" + limitStr);
        request.setTableName(getLeftNavSectionDbName());
        return request.load(ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1);
    }

    private static String channelIdWhere(String channelId) {
        return "channelId" + " = " + "'" + escapeSqlValue(channelId) + "'";
    }

    // 转义SQL字符串值中的单引号
    private static String escapeSqlValue(String value) {
        // For example, "it's" becomes "it''s". A null value stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns the config's version, or "" when the config is empty or not valid JSON.
     */
    public static String getHomeCacheInvalidCfgVersion() {
        if (cachedInvalidConfig == null) {
            cachedInvalidConfig = MmkvUtils.getString("home_data_cache_invalid", "");
        }
        if (TextUtils.isEmpty(cachedInvalidConfig)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(cachedInvalidConfig);
            return json.optString("version");
        } catch (JSONException e) {
            TVCommonLog.e("HomeDBUtils", "getHomeCacheInvalidCfgVersion " + e);
        }
        return "";
    }

    /**
     * Returns -1 when no section matches. sections must be non-null. A null sectionId matches a
     * section whose id is also null.
     */
    public static int indexOfSection(ArrayList<SectionInfo> sections, String sectionId) {
        int index = 0;
        for (SectionInfo section : sections) {
            if (TextUtils.equals(sectionId, section.sectionId)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Returns 0 for a channel that has never been saved.
     */
    public static long getSectionUpdateTime(String channelId) {
        return MmkvUtils.getLong(sectionUpdateKey(channelId), 0);
    }

    private static String sectionUpdateKey(String channelId) {
        // For example, channel "me" gives "section_update_timestamp.left_nav.me.0.0".
        return "section_update_timestamp.left_nav." + channelId + '.' + "0.0";
    }

    /**
     * The rows are sorted only by s_index, so rows from different channels are interleaved by
     * position rather than grouped by channel.
     */
    public static ArrayList<SectionDB> querySectionsByChannels(ArrayList<String> channels) {
        QueryRequest request = new QueryRequest();
        request.setOrderBy("s_index");
        request.setSelection(ProviderWrapper.buildInClause("channelId", channels));
        request.setTableName(getLeftNavSectionDbName());
        return request.load(ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1);
    }

    public static ChannelList getUserChannelListFromDb() {
        String c_key = "sys_cache_user_homemenuinfos";
        byte[] c_data = LocalCache2.getBytes(c_key);
        if (c_data != null) {
            TVCommonLog.i("HomeDBUtils", "getUserChannelListFromDB: c_data.size=" + c_data.length);
            SafeJceCommonConvertor<ChannelList> convertor = new SafeJceCommonConvertor<>(ChannelList.class);
            ChannelList channelList = convertor.fromBytes(c_data);
            if (channelList != null) {
                TVCommonLog.i("HomeDBUtils", "getUserChannelListFromDB: parseJceStruct success");
                return channelList;
            }
        }
        return null;
    }

    public static void insertSections(ArrayList<SectionDB> sectionDbs) {
        if (sectionDbs == null || sectionDbs.isEmpty()) {
            TVCommonLog.e("HomeDBUtils", "insertSections as sectionDBs is empty!");
            return;
        }
        BatchUpdateRequest request = new BatchUpdateRequest();
        request.setTableName(getLeftNavSectionDbName());
        request.setList(sectionDbs);
        request.save();
        TVCommonLog.isDebug();
    }

    /**
     * When there is no config, only "me", "pay" and "nba" are preloaded. Once a config exists,
     * only its chId entries count. A missing or empty channelList, or unparseable JSON, gives
     * false.
     */
    public static boolean isPreloadChannel(String channelId) {
        // 云控没有数据，使用默认的tab
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }
        String config = ConfigManager.getInstance().getConfig("evvivo_home_channel_preload_config", "");
        if (TextUtils.isEmpty(config)) {
            return TextUtils.equals(channelId, "me") || TextUtils.equals(channelId, "pay") || TextUtils.equals(channelId, "nba");
        }

        try {
            JSONObject json = new JSONObject(config);
            JSONArray array = json.optJSONArray("channelList");
            if (array == null || array.length() == 0) {
                return false;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String finalChannelId = item.optString("chId");
                if (TextUtils.equals(channelId, finalChannelId)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 全局首页缓存失效，返回true
     */
    public static boolean isHomeAllCacheInvalid() {
        // Returns true only when the config's version has not been recorded as applied and
        // channelList is exactly the string "all".
        if (cachedInvalidConfig == null) {
            cachedInvalidConfig = MmkvUtils.getString("home_data_cache_invalid", "");
        }
        if (TextUtils.isEmpty(cachedInvalidConfig)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(cachedInvalidConfig);
            String version = json.optString("version");
            if (!TextUtils.isEmpty(version)
                    && TextUtils.equals(version, MmkvUtils.getString("home_cache_invalid_config_version", ""))) {
                return false;
            }
            if (!json.has("channelList")) {
                return false;
            }
            return TextUtils.equals("all", json.optString("channelList"));
        } catch (JSONException e) {
            TVCommonLog.e("HomeDBUtils", "isHomeAllCacheInvalid " + e);
            return false;
        }
    }

    public static void saveLeftNavChannelList(ChannelList channelList) {
        // The playcard array of the channels is stored in MMKV before the channel list bytes are
        // cached.
        String channelArray = HomeDataUtils.getChannelListPlayCardArray(channelList.channels).toString();
        MmkvUtils.setString("home_channel_contains_player", channelArray);
        JceOutputStream jceOutputStream = new JceOutputStream();
        jceOutputStream.setServerEncoding("utf-8");
        channelList.writeTo(jceOutputStream);
        byte[] channelListBytes = jceOutputStream.toByteArray();
        saveCacheBytes(getLeftNavCacheKey(), channelListBytes);
        TVCommonLog.isDebug();
    }


    public static String getLeftNavCacheKey() {
        return "sys_cache_left_nav_homepageinfo";
    }

    public static String getLeftNavSectionDbName() {
        return "left_nav_section_db";
    }
}
