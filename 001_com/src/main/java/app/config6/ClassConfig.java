/*
 * Implementations judge one raw string value and answer only with a boolean.
 */
package app.config6;

/**
 * 配置值校验接口
 */
public interface ClassConfig {

    boolean validate(String value);

}
