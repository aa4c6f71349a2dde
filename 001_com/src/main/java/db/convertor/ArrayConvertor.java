package db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * 数据实体列表的转换接口
 * 
 */
public interface ArrayConvertor<T>
{

    /**
     * 将cursor 转为数据实体列表
     * 
     * @param cursor
     *            数据游标
     * @return 数据实体列表
     */
    public ArrayList<T> toList(Cursor cursor);
    
    /**
     * 将数据实体列表转为byte[]
     * 
     * @param list
     *            数据实体列表
     * @return 转换后的byte[]
     */
    public byte[] toBytes(ArrayList<T> list);
    
    /**
     * 将byte[]转换为数据实体列表
     * 
     * @param bytes
     *            byte[]
     * @return 数据实体列表
     */
    public ArrayList<T> fromBytes(byte[] bytes);

    /**
     * 将数据实体列表转为ContentValues数组
     * 
     * @param list
     *            数据实体列表
     * @return 转换后的ContentValues数组
     */
    public ContentValues[] toContentValues(ArrayList<T> list);

}
