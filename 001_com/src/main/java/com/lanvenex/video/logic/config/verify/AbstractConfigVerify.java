package com.lanvenex.video.logic.config.verify;

/**
 * 用于检测对String字符串的校验简单工具集
 */
public abstract class AbstractConfigVerify {
    /**
     * @param rawString 待校验的字符串
     * @return 校验合法返回true，不合法false
     */
    public boolean verify(String rawString) {
        //默认直接使用
        return true;
    }
}
