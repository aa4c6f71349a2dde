/*
 * JceCommonConvertor whose decoding does not throw: null input and any exception escaping the base
 * fromBytes both give null, and the error is logged with the class. Four alias methods route to
 * fromBytes, and encode routes to toBytes.
 */
package db.convertor;

import com.lanvenex.utils.log.TVCommonLog;
import com.qq.taf.jce.JceStruct;

import java.nio.BufferUnderflowException;

/**
 * JceCommonConvertor that catches all exceptions when parsing bytes.
 */
public class SafeJceCommonConvertor<T extends JceStruct> extends JceCommonConvertor<T> {
    /**
     * Own copy of the class, kept only for log messages.
     */
    private final Class<T> clazz2;

    public SafeJceCommonConvertor(Class<T> clazz) {
        super(clazz);
        clazz2 = clazz;
    }

    @Override
    public T fromBytes(byte[] bytes) {
        T item = null;
		// Returning here means the base fromBytes never builds a JceInputStream over null.
		if (bytes == null) {
			return item;
		}
        try {
            item = super.fromBytes(bytes);
        } catch (BufferUnderflowException e) {
            TVCommonLog.e("SafeJceCommonConvertor", "convertBytes2JceStruct clazz: " + clazz2 + ", exception:" + e);
        } catch (IllegalArgumentException e) {
            TVCommonLog.e("SafeJceCommonConvertor", "convertBytes2JceStruct clazz: " + clazz2 + ", exception:" + e);
        } catch (Exception e) {
            TVCommonLog.e("SafeJceCommonConvertor", "convertBytes2JceStruct clazz: " + clazz2 + ", exception:" + e);
        }
        return item;
    }

    /** Same as {@link #fromBytes(byte[])}. */
    public T convert(byte[] bytes) {
        return fromBytes(bytes);
    }

    /** Same as {@link #fromBytes(byte[])}. */
    public T decode(byte[] bytes) {
        return fromBytes(bytes);
    }

    /** Same as {@link #fromBytes(byte[])}. */
    public T convertBytes(byte[] bytes) {
        return fromBytes(bytes);
    }

    /** Same as {@link #fromBytes(byte[])}. */
    public T parse(byte[] bytes) {
        return fromBytes(bytes);
    }

    /** Same as {@link #toBytes(JceStruct)}. */
    public byte[] encode(T item) {
        return toBytes(item);
    }

    @Override
    public byte[] toBytes(T item) {
        // Encoding only delegates and adds no exception handling.
        return super.toBytes(item);
    }
}
