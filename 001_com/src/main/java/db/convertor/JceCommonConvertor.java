/*
 * Generic Convertor for a JceStruct class chosen at construction, whose only working member is
 * createEmpty, which builds a new instance by reflection. toObject and toContentValues return null
 * for every input, so instances serve byte decoding through the inherited fromBytes rather than
 * cursor rows.
 */
package db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import app.data3.Log2;

import com.qq.taf.jce.JceStruct;

/**
 * 实现了读取JceStruct类本地化数据项的转换接口实体类 针对没有简单实现的<br/>
 * 
 * 
 */
public class JceCommonConvertor<T extends JceStruct> extends JceConvertor<T>
{
    private Class<T> clazz;

    /**
     * 指定Convertor转换类型的构造函数
     * 
     * @param clazz
     *            Convertor转换类型
     */
    public JceCommonConvertor(Class<T> clazz)
    {
        if (clazz == null)
        {
            throw new IllegalArgumentException("The clazz for JceCommonConvertor's constructor is can't be null!");
        }
        else
        {
            this.clazz = clazz;
        }
    }

    @Override
    public T toObject(Cursor cursor)
    {

        return null;
    }

    @Override
    public ContentValues toContentValues(T item)
    {

        return null;
    }

    @Override
    public T createEmpty()
    {
        T t = null;
        try
        {
            // Needs an accessible no-argument constructor; on either caught failure the error is
            // logged and null is returned.
            t = clazz.newInstance();
        }
        catch (InstantiationException e)
        {
        	Log2.error("JceCommonConvertor", clazz + " InstantiationException!");
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
        	Log2.error("JceCommonConvertor", clazz + " IllegalAccessException!");
            e.printStackTrace();
        }
        return t;

    }

}
