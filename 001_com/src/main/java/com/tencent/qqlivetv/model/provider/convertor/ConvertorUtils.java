package com.tencent.qqlivetv.model.provider.convertor;

/**
 * 按表名与数据结构模式查找转换器，找不到时返回 null.
 */
public class ConvertorUtils {
    public static ArrayConvertor<?> getArrayConvertor(String tableName, int dataMode) {
        db.convertor.ArrayConvertor<?> convertor = db.convertor.ConvertorUtils.getArrayConvertor(tableName, dataMode);
        return convertor instanceof ArrayConvertor ? (ArrayConvertor<?>) convertor : null;
    }

    public static DataConvertor<?> getDataConvertor(String tableName, int dataMode) {
        db.convertor.Convertor<?> convertor = db.convertor.ConvertorUtils.getConvertor(tableName, dataMode);
        return convertor instanceof DataConvertor ? (DataConvertor<?>) convertor : null;
    }
}
