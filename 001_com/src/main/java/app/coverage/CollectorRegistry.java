/*
 * Keeps one CoverageSink in a static field: the first register call stores its argument, and every
 * later call leaves it unchanged.
 */
package app.coverage;

/**
 * 采集器注册表
 */
public class CollectorRegistry {

    // -----------------------------------------------------------------------------------------
    // 注册表相关成员变量
    // -----------------------------------------------------------------------------------------
    private static CoverageSink collector;
    private static volatile boolean registered = false;

    // -----------------------------------------------------------------------------------------
    // 注册方法
    // -----------------------------------------------------------------------------------------

    /**
     * 注册采集器实例，只有第一次注册生效
     */
    public static void register(CoverageSink instance) {
        // A null argument also counts as the first registration and blocks later ones.
        if (!registered) {
            collector = instance;
            registered = true;
        }
    }

}
