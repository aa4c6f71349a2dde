/*
 * Describes how one value-type configuration item is resolved: its target value type, its resolve
 * mode and the ConfigValueProvider class that converts it. All three final fields are set once in
 * the constructor.
 */
package app.config7;

import app.config6.ConfigValueProvider;

import com.lanvenex.config.annotation.ResolveMode;

// 值一类配置项的描述
public class ResolveConfig {
    public final Class<?> valueType;
    public final ResolveMode resolveMode;
    public final Class<? extends ConfigValueProvider<?>> converterClass;

    public ResolveConfig(Class<?> valueType, ResolveMode resolveMode,
                         Class<? extends ConfigValueProvider<?>> converterClass) {
        this.valueType = valueType;
        this.resolveMode = resolveMode;
        this.converterClass = converterClass;
    }
}
