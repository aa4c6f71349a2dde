package app.config6;

/**
 * 功能定义
 */
public class FunctionConfig {
    // 功能名称
    public final String name;
    public final Class<?> type;
    // 默认值
    public final String defaultValue;

    /**
     * The key argument becomes name; the default value is kept as a raw string.
     */
    public FunctionConfig(String key, Class<?> type, String defaultValue) {
        this.name = key;
        this.type = type;
        this.defaultValue = defaultValue;
    }
}
