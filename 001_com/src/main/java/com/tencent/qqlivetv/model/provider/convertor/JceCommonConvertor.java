package com.tencent.qqlivetv.model.provider.convertor;

import com.qq.taf.jce.JceStruct;

/**
 * 按类型读写 JceStruct 字节数据的转换器.
 */
public class JceCommonConvertor<T extends JceStruct> extends db.convertor.JceCommonConvertor<T> {
    public JceCommonConvertor(Class<T> clazz) {
        super(clazz);
    }

    public T convertBytes2JceStruct(byte[] bytes) {
        return fromBytes(bytes);
    }

    public byte[] convertJceStruct2Bytes(T item) {
        return toBytes(item);
    }
}
