/*
 * Base Convertor for JceStruct types that adds byte conversion: fromBytes reads into a fresh
 * instance from createEmpty, and toBytes encodes with UTF-8 strings.
 */
package db.convertor;

import app.data3.Log2;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 实现了读取JceStruct类本地化数据项的转换接口实体类 针对没有简单实现的<br/>
 * 
 * 
 */
public abstract class JceConvertor<T extends JceStruct> implements Convertor<T> {

    public T fromBytes(byte[] bytes) {
        JceInputStream input = new JceInputStream(bytes);
        input.setServerEncoding("UTF-8");
        T item = createEmpty();
        try {
            item.readFrom(input);
            return item;
        } catch (JceDecodeException e) {
            Log2.error("JceConvertor", "Byte decode failed: " + e.getMessage());
        } catch (Exception e) {
            Log2.error("JceConvertor", "Byte decode failed: " + e.getMessage());
        }
        return null;
    }

    public byte[] toBytes(T item) {
        return item.toByteArray("UTF-8");
    }
    
}
