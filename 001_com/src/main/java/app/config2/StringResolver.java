package app.config2;

import androidx.annotation.Nullable;

/**
 * 用于提取变量的值的提取器
 */
public interface StringResolver {

    /**
     * 根据变量模板 name 获取对应变量的值
     */
    @Nullable
    String resolve(String name, boolean compat);
}
