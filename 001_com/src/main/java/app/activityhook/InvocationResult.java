/*
 * Carries either a value or a throwable standing for one intercepted call's outcome.
 */
package app.activityhook;

public class InvocationResult {
    public Throwable error;
    public Object result;
}
