/*
 * Launch task that requests the key from the network through LanmeVan, passing the app context and
 * the literal tag "TaskRequestTvskey"; the id is unused.
 */
package app.launch.tasks;

import com.LanmeVan.LanmeVan;
import com.lanvenex.video.logic.ApplicationConfig;

import app.launch.ScheduledTask;

public class TaskRequestTvskey extends ScheduledTask {
    public TaskRequestTvskey(String name, boolean safe, boolean underTest, boolean async) {
        super(name, safe, underTest, async);
    }

    @Override
    protected void execute(String id) {
        LanmeVan.requestTvskeyFromNetwork(ApplicationConfig.getAppContext(), "TaskRequestTvskey");
    }
}
