/*
 * Process-wide registry mapping an int data mode to the ConvertorFactory that serves it. One
 * lazily created instance is shared, and the volatile field with the double check creates it at
 * most once. getFactory and registerFactory are synchronized on that instance, so lookups see
 * completed registrations.
 */
package db.convertor;

import android.util.SparseArray;

/**
 * 数据转换器工厂注册器
 * 
 * 
 */
public final class ConvertorFactoryRegistry {
    // 对应多种数据结构模式的转换器工厂
    private SparseArray<ConvertorFactory> factories;

    // 单例引用
    private static volatile ConvertorFactoryRegistry instance;

    private ConvertorFactoryRegistry() {
        factories = new SparseArray<ConvertorFactory>();
    }

    /**
     * 获取单例实现对象
     * 
     * @return ConvertorFactoryRegistry 单例实现对象
     */
    public static ConvertorFactoryRegistry getInstance() {
        if (instance == null) {
            synchronized (ConvertorFactoryRegistry.class) {
                if (instance == null) {
                    instance = new ConvertorFactoryRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 获取指定数据结构模式的数据转换器工厂实例
     * 
     * @param dataMode
     *            数据结构模式
     * @return 数据转换器工厂实例，如果不存在，则返回null
     */
    public synchronized ConvertorFactory getFactory(int dataMode) {
        return factories.get(dataMode);
    }

    /**
     * 增加数据转换器工厂
     * 
     * @param dataMode
     *            转换器工厂所对应的数据结构模式
     * @param factory
     *            数据转换器工厂
     */
    public synchronized void registerFactory(int dataMode, ConvertorFactory factory) {
        // 只接受数据结构模式 1 和 2
        if (factory == null || !(dataMode > 0 && dataMode < 3)) {
            return;
        }

        // A repeated registration for the same mode replaces the earlier factory.
        factories.put(dataMode, factory);
    }
}
