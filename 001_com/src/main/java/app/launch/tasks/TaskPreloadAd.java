/*
 * Launch task that asks the WidgetAdManager singleton to preload its ad view; the id argument is
 * not used.
 */
package app.launch.tasks;

import com.tencent.ads.view.widget.WidgetAdManager;

import app.launch.ScheduledTask;

public class TaskPreloadAd extends ScheduledTask {
    public TaskPreloadAd(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        // 预加载好广告视图
        WidgetAdManager.getInstance().preloadAd();
    }
}
