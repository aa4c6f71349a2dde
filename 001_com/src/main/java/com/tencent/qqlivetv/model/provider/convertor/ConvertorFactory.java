package com.tencent.qqlivetv.model.provider.convertor;

import db.convertor.Convertor;

/**
 * 按表名提供转换器的工厂.
 */
public abstract class ConvertorFactory extends db.convertor.ConvertorFactory {
    public abstract DataConvertor<?> getDataConvertor(String tableName);

    @Override
    public abstract ArrayConvertor<?> getArrayConvertor(String tableName);

    @Override
    public Convertor<?> getConvertor(String tableName) {
        DataConvertor<?> convertor = getDataConvertor(tableName);
        return convertor instanceof Convertor ? (Convertor<?>) convertor : null;
    }
}
