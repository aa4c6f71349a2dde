/*
 * Receives tagged log lines from LinearAllocPatcher through LinearAllocPatcher.setLogger.
 */
package dalvik.linearalloc;

public interface PatchLogger {

    void i(String tag, String msg);

    void e(String tag, String msg);
}
