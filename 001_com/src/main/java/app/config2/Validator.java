package app.config2;

/**
 * 校验器，用于验证键代表的对象是否有效
 */
public interface Validator {
    boolean isValid();
}
