/*
 * Contract for one storage layer that reads, writes and names a device-id record.
 */
package com.tencent.qqlive.utils.tvdevid;

interface DevIdLayerStore<T> {

    /**
     * 从该存储层读取数据
     */
    T getFromLayer();

    /**
     * 将数据保存到存储层
     */
    void saveToLayer(T t);

    /**
     * 返回存储层标记
     */
    String getLayerTag();
}
