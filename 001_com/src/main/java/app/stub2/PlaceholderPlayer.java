/*
 * ScheduledTask subclass, built with a null parent argument, whose isSupported and execute throw
 * on every call.
 */
package app.stub2;

import app.launch.ScheduledTask;

public class PlaceholderPlayer extends ScheduledTask {
    public boolean isSupported() {
        throw null;
    }

    protected PlaceholderPlayer() {
        super(null);
    }

    @Override
    protected void execute(String str) {
        throw null;
    }
}
