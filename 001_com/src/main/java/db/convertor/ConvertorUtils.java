/*
 * Two-step lookup helpers: each resolves the ConvertorFactory registered for dataMode, then asks
 * it for the table's convertor. A missing factory or a missing convertor is logged as a warning
 * and gives null, so callers must check the result. Nothing is cached here, and repeated calls
 * depend on the factory for that.
 */
package db.convertor;

import app.data3.Log2;

/**
 * 转换器工具类
 * 
 * 
 */
public class ConvertorUtils {
    /**
     * 获取指定数据表的数据转换器数组转换器实现实例,如果不存在则返回null
     * 
     * @param tableName
     *            数据表名
     * @param dataMode
     *            对应的数据表结构
     * @return 指定数据表的数据转换器实例
     */
    public static ArrayConvertor getArrayConvertor(String tableName, int dataMode) {
        ConvertorFactory factory = ConvertorFactoryRegistry.getInstance().getFactory(dataMode);
        if (factory == null) {
            Log2.warn("ConvertorUtils", "The convertor factory of dataMode " + dataMode + " i not found!");
            return null;
        }

        // tableName is passed on unchecked; the factory decides how to treat null or unknown
        // names.
        ArrayConvertor arrayConvertor = factory.getArrayConvertor(tableName);
        if (arrayConvertor == null) {
            Log2.warn("ConvertorUtils", "The array convertor of table " + tableName + " is not found!");
            return null;
        }
        return arrayConvertor;
    }

    /**
     * 获取指定数据表的数据转换器单条转换器实现实例,如果不存在则返回null
     * 
     * @param tableName
     *            数据表名
     * @param dataMode
     *            对应的数据表结构
     * @return 指定数据表的数据转换器实例
     */
    public static Convertor getConvertor(String tableName, int dataMode) {
        ConvertorFactory factory = ConvertorFactoryRegistry.getInstance().getFactory(dataMode);
        if (factory == null) {
            Log2.warn("ConvertorUtils", "The convertor factory of dataMode " + dataMode + " i not found!");
            return null;
        }

        // Same two steps as above, but for the single-row Convertor.
        Convertor convertor = factory.getConvertor(tableName);
        if (convertor == null) {
            Log2.warn("ConvertorUtils", "The data convertor of table " + tableName + " is not found!");
            return null;
        }
        return convertor;
    }
}
