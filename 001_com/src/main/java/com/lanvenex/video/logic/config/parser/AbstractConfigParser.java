package com.lanvenex.video.logic.config.parser;

public class AbstractConfigParser<T> {
    /**
     * 负责对string数据解析得到特定类型的对象
     * @param data 加载到本地的config数据
     * @return 解析后的对象
     */
    public T parser(String data) {
        // The cast is unchecked, so a subclass that keeps this default but uses a non-String T
        // fails later, at the caller.
        return (T) data;
    }
}
