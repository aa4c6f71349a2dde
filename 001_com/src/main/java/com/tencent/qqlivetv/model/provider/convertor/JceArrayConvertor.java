package com.tencent.qqlivetv.model.provider.convertor;

import android.content.ContentValues;

import db.convertor.Convertor;

import java.util.ArrayList;

/**
 * 用单条数据的转换器转换列表数据.
 */
public class JceArrayConvertor<E> extends db.convertor.JceArrayConvertor<E> implements ArrayConvertor<E> {
    public JceArrayConvertor(Convertor<E> convertor) {
        super(convertor);
    }

    @Override
    public ContentValues[] convertData2ContentValues(ArrayList<E> list) {
        return toContentValues(list);
    }

    public ArrayList<E> convertByte2Data(byte[] bytes) {
        return fromBytes(bytes);
    }

    public byte[] convertDataToByte(ArrayList<E> list) {
        return toBytes(list);
    }
}
