package db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 泛型的特定数据实体的转换接口
 * 
 */
public interface Convertor<T>
{

    /**
     * 将cursor 转为数据实体
     * 
     * @param cursor
     *            对应某一行的数据游标
     * @return 数据实体
     */
    public T toObject(Cursor cursor);

    /**
     * 将数据实体转为ContentValues对象
     * 
     * @param item
     *            对应某一行的数据实体
     * @return 转换后的ContentValues对象
     */
    public ContentValues toContentValues(T item);
    
    
    /**
     * create an empty object whose fields hold default values
     * @return the empty object
     */
    public T createEmpty();
}
