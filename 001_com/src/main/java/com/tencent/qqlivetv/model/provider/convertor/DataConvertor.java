package com.tencent.qqlivetv.model.provider.convertor;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 单条数据与数据库行之间的转换接口
 */
public interface DataConvertor<T> {
    ContentValues convertData2ContentValues(T data);

    T convertCursor2Data(Cursor cursor);

    T newInstance();
}
