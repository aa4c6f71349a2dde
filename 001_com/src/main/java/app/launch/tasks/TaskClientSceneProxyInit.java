/*
 * Launch task that resets ClientSceneProxy scene requests when executed, using the two-argument
 * ScheduledTask constructor.
 */
package app.launch.tasks;

import app.scene.ClientSceneProxy;

import app.launch.ScheduledTask;

public class TaskClientSceneProxyInit extends ScheduledTask {
    public TaskClientSceneProxyInit(String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void execute(String id) {
        ClientSceneProxy.resetSceneRequests();
    }
}
