/*
 * Launch task that logs its name and then calls CacheUtils.initAsync; the id argument is not used.
 */
package app.launch.tasks;

import app.cache2.CacheUtils;

import com.lanvenex.utils.log.TVCommonLog;

import app.launch.ScheduledTask;

public class TaskInitCacheConfig extends ScheduledTask {
    public TaskInitCacheConfig(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        TVCommonLog.i("TaskInitCacheConfig", "TaskInitCacheConfig");
        CacheUtils.initAsync();
    }
}
