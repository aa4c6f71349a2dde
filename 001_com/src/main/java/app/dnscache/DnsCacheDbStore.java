/*
 * Persists DNS cache entries in the "dns_caches" database table through batch, query and update
 * requests, converting them with the base class helpers. put stores one entry, query reads every
 * row and filters by host in memory, and remove deletes by host.
 */
package app.dnscache;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.jce.Database.DnsCacheObjWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import data.request.BatchUpdateRequest;
import data.request.QueryRequest;
import data.request.UpdateRequest;
import dnscache.DnsCacheEntry;

/**
 * 使用db进行dnscache缓存
 */
@SuppressWarnings("unchecked")
public class DnsCacheDbStore extends DnsCacheBase {

    public DnsCacheDbStore() {

    }

    @Override
    public void put(DnsCacheEntry entry) {
        TVCommonLog.isDebug();

        final BatchUpdateRequest<DnsCacheObjWrapper> batchUpdateRequest = new BatchUpdateRequest<>();
        batchUpdateRequest.setTableName("dns_caches");

        // Entries that convert to null, because they have no host or no IPs, are dropped without a
        // write.
        DnsCacheObjWrapper ele = toWrapper(entry);
        if (ele == null) {
            return;
        }
        // The single wrapper goes into a one-element list because the batch request takes a list.
        final ArrayList<DnsCacheObjWrapper> eleList
                = new ArrayList<>(Collections.singletonList(ele));
        batchUpdateRequest.setList(eleList);
        batchUpdateRequest.save();
    }

    @Override
    public List<DnsCacheEntry> query(boolean recheck, String host) {
        List<DnsCacheEntry> cacheEntryList = new ArrayList<>();

        final QueryRequest<DnsCacheObjWrapper> queryRequest = new QueryRequest<>();
        queryRequest.setTableName("dns_caches");

        // The lock flag passed to load comes from the db_query_lock config, which defaults to 1
        // and so to true.
        final List<DnsCacheObjWrapper> results =
                queryRequest.load(ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1);
        if (results != null && results.size() > 0) {

            for (DnsCacheObjWrapper result : results) {
                DnsCacheEntry entry = fromWrapper(result);
                TVCommonLog.isDebug();

                // Filtering happens after all rows are loaded; an empty host keeps every row.
                if (matchesHost(host, entry)) {
                    cacheEntryList.add(entry);
                }
            }
        }
        return cacheEntryList;
    }

    @Override
    public void remove(String host) {
        TVCommonLog.isDebug();

        if (TextUtils.isEmpty(host)) {
            return;
        }

        UpdateRequest updateRequest = new UpdateRequest();
        updateRequest.setTableName("dns_caches");
        // Single quotes in the host are doubled inside the quoted literal, so a'b becomes
        // host='a''b'.
        updateRequest.setWhere("host='" + host.replace("'", "''") + "'");
        updateRequest.delete();
    }

}
