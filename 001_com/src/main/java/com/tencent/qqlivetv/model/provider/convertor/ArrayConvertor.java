package com.tencent.qqlivetv.model.provider.convertor;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * 列表数据与数据库行之间的转换接口
 */
public interface ArrayConvertor<T> extends db.convertor.ArrayConvertor<T> {
    ContentValues[] convertData2ContentValues(ArrayList<T> list);
}
