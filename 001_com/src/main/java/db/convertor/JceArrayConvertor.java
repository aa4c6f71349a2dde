/*
 * Adapts a single-row Convertor to whole lists. Cursor rows are turned into items one by one, and
 * lists are encoded to and decoded from JCE bytes as one list under tag 1 with UTF-8 strings.
 * Lists are also turned into ContentValues arrays. Items the inner convertor returns null for are
 * dropped, and null inputs give empty results instead of exceptions.
 */
package db.convertor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import app.data3.Log2;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceEncodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.ArrayList;

public class JceArrayConvertor<E> implements ArrayConvertor<E> {

    /**
     * Does all per-item work; it is never null, as the constructor rejects null.
     */
    protected Convertor<E> convertor;

    public JceArrayConvertor(Convertor<E> convertor) {
        if (convertor == null) {
            throw new IllegalArgumentException(
                    "Convertor can't be null when converts cursor to data!");
        }
        this.convertor = convertor;
    }

    @Override
    public ArrayList<E> toList(Cursor cursor) {
        ArrayList<E> results = new ArrayList<E>();
        if (cursor == null) {
            Log2.error("JceArrayConvertor", "Cursor can't be null when converts cursor to data!");
            return results;
        }
        // On an empty cursor isAfterLast is true at once, so an empty list comes back; the cursor
        // is not closed and ends after the last row.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            E item = null;
            try {
                // Only SQLException is caught; other exceptions from toObject stop the loop and
                // propagate.
                item = convertor.toObject(cursor);
            } catch (SQLException exception) {
                Log2.error("JceArrayConvertor", "Cursor item data error " + exception.getMessage());
            }

            // 跳过转换失败的数据项
            if (item != null) {
                results.add(item);
            }

            cursor.moveToNext();
        }
        return results;
    }

    @Override
    public byte[] toBytes(ArrayList<E> list) {
        if (list == null) {
            Log2.error("JceArrayConvertor", "List can't be null when converts list to bytes!");
            // A null list is encoded the same way as an empty one.
            list = new ArrayList<E>();
        }
        JceOutputStream output = new JceOutputStream();
        output.setServerEncoding("UTF-8");
        try {
            output.write(list, 1);
        } catch (JceEncodeException e) {
            Log2.error("JceArrayConvertor", "Byte encode failed: " + e.getMessage());
        }
        // After an encode failure this still returns whatever had been written before it.
        return output.toByteArray();
    }

    @Override
    public ArrayList<E> fromBytes(byte[] bytes) {
        ArrayList<E> list = new ArrayList<E>();
        if (bytes == null) {
            Log2.error("JceArrayConvertor", "Bytes can't be null when converts bytes to data!");
            return list;
        }
        // readArray takes the element type from this sample element made by createEmpty.
        list.add(convertor.createEmpty());
        JceInputStream input = new JceInputStream(bytes);
        input.setServerEncoding("UTF-8");
        try {
            // On a decode failure an empty list is returned, without the sample element.
            list = (ArrayList<E>) input.readArray(list, 1, false);
            return list;
        } catch (JceDecodeException e) {
            Log2.error("JceArrayConvertor", "Byte decode failed: " + e.getMessage());
            list = new ArrayList<E>();
        }
        return list;
    }

    @Override
    public ContentValues[] toContentValues(ArrayList<E> list) {
        // Passing this zero-length array to toArray makes the result a ContentValues[]; with no
        // convertible items this same empty array is returned.
        ContentValues[] values = new ContentValues[0];
        if (list == null) {
            Log2.error("JceArrayConvertor",
                    "List can't be null when converts list to ContentValues array!");
            return values;
        }
        ArrayList<ContentValues> valueList = new ArrayList<ContentValues>();
        ContentValues itemValue = null;
        for (int i = 0; i < list.size(); i++) {
            itemValue = convertor.toContentValues(list.get(i));
            // 跳过无法转换的数据项
            if (itemValue != null) {
                valueList.add(itemValue);
            }
        }
        return valueList.toArray(values);
    }

}
