/*
 * Converts between JCE byte arrays and JceStruct objects, using UTF-8 as the server string
 * encoding. decodeInto fills a caller-supplied struct, while decode first creates one by
 * reflection through createInstance. Both return null for null input or when reading fails, and
 * they log the decode error.
 */
package app.ui;

import com.lanvenex.utils.log.TVCommonLog;
import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;

import app.data3.Log2;

public class JceStructConverter {

    private static final String SERVER_ENCODING = "UTF-8";

    /**
     * On success, returns the same instance that was passed in, so the caller's object is filled
     * in place.
     */
    public static <T extends JceStruct> T decodeInto(T obj, byte[] data) {
        if (obj == null || data == null) {
            return null;
        }
        JceInputStream jceInputStream = new JceInputStream(data);
        jceInputStream.setServerEncoding(SERVER_ENCODING);
        T t = obj;
        try {
            t.readFrom(jceInputStream);
            return t;
        } catch (JceDecodeException e) {
            Log2.error("JceConvertor", "Byte decode failed: " + e.getMessage());
            return null;
        }
    }

    public static <T extends JceStruct> T decode(Class<T> cls, byte[] data) {
        T t = null;
        if (cls == null || data == null) {
            return null;
        }
        JceInputStream jceInputStream = new JceInputStream(data);
        jceInputStream.setServerEncoding(SERVER_ENCODING);
        // The class needs a no-argument constructor that reflection can reach; otherwise
        // createInstance logs the failure and this returns null.
        t = createInstance(cls);
        if (t == null) {
            return null;
        }
        try {
            t.readFrom(jceInputStream);
            return t;
        } catch (JceDecodeException e) {
            Log2.error("JceConvertor", "Byte decode failed: " + e.getMessage());
            return null;
        }
    }

    public static <T extends JceStruct> byte[] encode(T obj) {
        return obj.toByteArray(SERVER_ENCODING);
    }

    public static <T> T createInstance(Class<T> classType) {
        if (classType == null) {
            return null;
        }
        try {
            // Class.newInstance calls the no-argument constructor; instantiation and access
            // failures are logged with a stack trace and turned into null.
            return classType.newInstance();
        } catch (InstantiationException e) {
            TVCommonLog.e("JceCommonConvertor", classType + " InstantiationException!");
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e2) {
            TVCommonLog.e("JceCommonConvertor", classType + " IllegalAccessException!");
            e2.printStackTrace();
            return null;
        }
    }
}
