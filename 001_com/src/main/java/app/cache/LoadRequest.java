/*
 * Describes one load by a bit set of load-mode flags, the LoadArgs holding its arguments, and a
 * tag for logs. Requests are made only through the static create methods, which return the
 * LoadArgs builder; the request comes back from LoadArgs.build or is used through toTask.
 */
package app.cache;

import com.lanvenex.utils.log.TVCommonLog;

public class LoadRequest {
    private int loadMode;
    private final LoadArgs arguments;
    private String tag = null;

    /**
     * Example modes: 31 sets bits 1, 2, 4, 8 and 16, so every "no" check is true; 27 leaves out 4,
     * so only isNoNetwork is false; 29 leaves out 2; 2 sets only the no-memory bit.
     */
    public static LoadArgs create(int loadMode) {
        LoadRequest request = new LoadRequest(loadMode);
        return request.arguments;
    }

    public static LoadArgs createDetail() {
        return create(31);
    }

    public static LoadArgs createLite() {
        return create(27);
    }

    public static LoadArgs createDefault() {
        return create(29);
    }

    public static LoadArgs createSimple() {
        return create(2);
    }

    private LoadRequest(int loadMode) {
        this.loadMode = loadMode;
        this.arguments = new LoadArgs(this);
    }

    public LoadArgs getArguments() {
        return arguments;
    }

    public int getLoadMode() {
        return loadMode;
    }

    /**
     * Makes the identity-hash tag on the first call and logs the request then, on the IO executor;
     * a tag given through setTag skips both.
     */
    public final String getTag() {
        if (tag == null) {
            tag = "LoadRequest@" + Integer.toHexString(System.identityHashCode(this));
            // log the request on the io executor instead of the caller thread.
            CacheManager.getIoExecutor().execute(this::logRequest);
        }
        return tag;
    }

    /**
     * Sets the tag the request logs under, in place of the one made from the identity hash.
     */
    void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Turns one load-mode flag on or off.
     */
    void setFlag(int flag, boolean on) {
        // Example: mode 27 with flag 4 on gives 31; mode 31 with flag 16 off gives 15.
        loadMode = on ? (loadMode | flag) : (loadMode & ~flag);
    }

    void logRequest() {
        StringBuilder sb = new StringBuilder();
        sb.append("loadMode=");
        sb.append(loadMode);
        sb.append(", argument={");
        arguments.appendArgs(sb);
        sb.append("}");

        TVCommonLog.i(tag, sb.toString());
    }

    /**
     * True only when every bit of flag is set in the mode.
     */
    private boolean hasFlag(int flag) {
        return (loadMode & flag) == flag;
    }

    boolean isNoCache() {
        return hasFlag(16);
    }

    boolean isNoDisk() {
        return hasFlag(8);
    }

    boolean isNoNetwork() {
        return hasFlag(4);
    }

    boolean isNoMemory() {
        return hasFlag(2);
    }

    boolean isNoLocal() {
        return hasFlag(1);
    }

    boolean isFallback() {
        return hasFlag(32);
    }

    public <T> Loader<T> toTask(DataSource2<T> source) {
        return source.newCall(this);
    }
}
