package com.tencent.qqlivetv.model.provider.convertor;

import db.convertor.ConvertorFactoryRegistry;

/**
 * 登记各数据结构模式的转换器工厂（登记在 ConvertorFactoryRegistry 中）.
 */
public class ConvertorFactoryBuilder {
    private static final ConvertorFactoryBuilder sBuilder = new ConvertorFactoryBuilder();

    public static ConvertorFactoryBuilder getBuilder() {
        return sBuilder;
    }

    public void putFactory(int dataMode, ConvertorFactory factory) {
        ConvertorFactoryRegistry.getInstance().registerFactory(dataMode, factory);
    }
}
