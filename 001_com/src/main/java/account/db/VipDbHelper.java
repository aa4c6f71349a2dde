/*
 * Static access to the "vip_info" table through request objects: batch save, synchronous and
 * asynchronous queries, and delete of all rows.
 */
package account.db;

import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;

import java.util.ArrayList;

import data.request.BatchSaveRequest;
import data.request.QueryRequest;
import data.request.UpdateRequest;

public class VipDbHelper {

    /**
     * 把一组VipInfo保存到数据库中
     *
     * @param list 待保存的VipInfo
     */
    public static void saveVipInfos(ArrayList<VipInfo> list) {
        BatchSaveRequest<VipInfo> saveRequest = new BatchSaveRequest<VipInfo>();
        saveRequest.setTableName("vip_info");
        saveRequest.setList(list);
        saveRequest.save();
    }

    /**
     * 异步查询所有的VipInfo
     *
     * @param callback 查询结果回调
     */
    public static void queryVipInfosAsync(QueryRequest.ResultCallback<VipInfo> callback) {
        // The callback is set before loadAsync so the request has it when results arrive.
        QueryRequest<VipInfo> queryRequest = new QueryRequest<>();
        queryRequest.setCallback(callback);
        queryRequest.setTableName("vip_info");
        queryRequest.loadAsync();
    }

    public static void clearVipInfos() {
        // An UpdateRequest with only a table name and no selection, used to delete that table's
        // rows.
        UpdateRequest deleteRequest = new UpdateRequest();
        deleteRequest.setTableName("vip_info");
        deleteRequest.delete();
    }

    /**
     * 从数据库中获取所有的VIP信息
     *
     * @return 所有的VipInfo
     */
    public static ArrayList<VipInfo> getVipInfos() {
        QueryRequest<VipInfo> queryRequest = new QueryRequest<>();
        queryRequest.setTableName("vip_info");
        // The query lock is used only when config "db_query_lock" is 1, which is also its default
        // when the key is unset.
        boolean queryLock = false;
        if (ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1) {
            queryLock = true;
        }
        return queryRequest.load(queryLock);
    }

}
