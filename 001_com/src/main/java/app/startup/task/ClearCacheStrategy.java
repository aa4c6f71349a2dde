/*
 * Wipes locally stored app data in one synchronous pass: home page and left navigation caches,
 * follow and reservation records, play history, detail page caches, config values, MMKV storage,
 * and picture and network caches. prepare first runs the network init task, execute3 does all the
 * clearing and returns false, and afterExecute reports completion through finish, so the listener
 * hears from afterExecute rather than from execute3.
 */
package app.startup.task;

import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeCacheManager;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.model.record.utils.HistoryManageProxy;
import com.tencent.qqlivetv.start.task.TaskInitNetWork;

import app.cache2.CacheUtils;
import app.cache.CoverPageCaches;
import home.channel.HomeDBUtils;
import home.lite.HomeLiteDataMgr;

public class ClearCacheStrategy extends StartupStrategy {

    @Override
    public void prepare() {
        super.prepare();
        new TaskInitNetWork().execute();
    }

    @Override
    public boolean execute3() {
        super.execute3();

        //清理home缓存
        HomeDBUtils.clearHomeCaches();
        HomeDBUtils.clearLeftNavSectionDb();
        HomeLiteDataMgr.cleanLiteCache();
        HomeCacheManager.clearCache();
        //清楚追剧&预约
        FollowManageProxy.getInstance().cleanAllRecords(false);
        FollowManageProxy.getInstance().cleanChaseReserveRecord(false);

        //清楚播放历史
        HistoryManageProxy.getInstance().cleanRecord(false);

        //清理详情页数据
        CoverPageCaches.getInstance().clearDetailCaches();


        //清楚config配置
        ConfigManager.getInstance().clearAll();
        MmkvUtils.clear();
        CacheUtils.clearPicture();
        CacheUtils.clearNetwork();
        // Returns false where the base execute3 returns true; completion is signalled later by
        // afterExecute calling finish, not here.
        return false;
    }

    @Override
    public void afterExecute() {
        super.afterExecute();
        finish();
    }

    @Override
    String getStrategyName() {
        return "ClearCacheStrategy";
    }
}
