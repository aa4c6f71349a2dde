/*
 * Tracker whose b() returns a boxed PlayerRunningFlag of running, which is always true; f() and
 * g() do nothing.
 */
package tracking;

import policies.Tracker;

/**
 * Player 是否真的在运行
 */
public final class PlayerRunningState extends Tracker {

    private final boolean running = true;

    @Override
    public Object b() {
        return PlayerRunningFlag.box(isRunning());
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void f() {

    }

    @Override
    public void g() {

    }
}
