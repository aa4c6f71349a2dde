package app.config6;

/**
 * 功能定义
 */
public class FunctionConfig {
    // 功能名称
    public final String name;
    // 写入的类
    public final Class<?> targetClass;
    // 写入的静态字段名
    public final String fieldName;

    /**
     * The key argument becomes name; ConfigRepo writes the value into targetClass's static field fieldName.
     */
    public FunctionConfig(String key, Class<?> targetClass, String fieldName) {
        this.name = key;
        this.targetClass = targetClass;
        this.fieldName = fieldName;
    }
}
