package db.convertor;

/**
 * 数据转换器工厂类
 * 
 * 
 */
public abstract class ConvertorFactory {
    /**
     * 获取指定数据表的数组转换器实例,如果未找到转换器实例,返回null
     * 
     * @param tableName
     *            数据表名
     * @return 转换器实例
     */
    public abstract ArrayConvertor<?> getArrayConvertor(String tableName);

    /**
     * 获取指定数据表的转换器实例,如果未找到转换器实例,返回null
     * 
     * @param tableName
     *            数据表名
     * @return 转换器实例
     */
    public abstract Convertor<?> getConvertor(String tableName);
}
