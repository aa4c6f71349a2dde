/*
 * Implementations turn one raw string into a value of type T.
 */
package app.config6;

/**
 * 配置值加工
 */
public interface ConfigValueProvider<T> {

    T convert(String value);

}
