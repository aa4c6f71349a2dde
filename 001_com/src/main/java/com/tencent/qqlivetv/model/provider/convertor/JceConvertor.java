package com.tencent.qqlivetv.model.provider.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import com.qq.taf.jce.JceStruct;

/**
 * JceStruct 数据的转换基类：子类实现 DataConvertor 的三个方法，db.convertor 的同名接口由它们提供.
 */
public abstract class JceConvertor<T extends JceStruct> extends db.convertor.JceConvertor<T> implements DataConvertor<T> {
    @Override
    public T toObject(Cursor cursor) {
        return convertCursor2Data(cursor);
    }

    @Override
    public ContentValues toContentValues(T item) {
        return convertData2ContentValues(item);
    }

    @Override
    public T createEmpty() {
        return newInstance();
    }
}
