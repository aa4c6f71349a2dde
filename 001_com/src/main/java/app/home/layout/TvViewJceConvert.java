/*
 * Static and instance helpers that turn view data, held in ItemInfo or OneRefreshViewInfo or given
 * as raw bytes, into JCE structs. The two info converters first reuse info.view.mData when it
 * already has the requested class; otherwise they decode viewData. A null decode falls back to a
 * fresh default instance, and an exception is logged and gives null. The IfJce variants return
 * null for classes that are not JceStruct.
 */
package app.home.layout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.qq.taf.jce.JceStruct;

import app.ui.JceStructConverter;
import db.convertor.SafeJceCommonConvertor;

public final class TvViewJceConvert {

    public static <T extends JceStruct> T convertItemInfo(Class<T> cls, ItemInfo info) {
        T t = null;
        // A null info or null view gives null without logging.
        if (info != null && info.view != null) {
            // A cached mData of the requested type is returned as is, with no decoding.
            if (cls.isInstance(info.view.mData)) {
                return cls.cast(info.view.mData);
            }
            try {
                t = JceStructConverter.decode(cls, info.view.viewData);
                // If newInstance fails, for example for a class without an accessible no-arg
                // constructor, the exception is caught and null is returned.
                if (t == null) {
                    // 解析结果为空时返回默认数据
                    t = cls.newInstance();
                }
            } catch (Exception e) {
                TVCommonLog.e("TvViewJceConvert", "convert: " + e.getMessage(), e);
            }
        }
        return t;
    }

    public static <T extends JceStruct> T convertRefreshInfo(Class<T> cls, OneRefreshViewInfo info) {
        T t = null;
        if (info != null && info.view != null) {
            if (cls.isInstance(info.view.mData)) {
                return cls.cast(info.view.mData);
            }
            try {
                t = JceStructConverter.decode(cls, info.view.viewData);
                if (t == null) {
                    // 解析结果为空时返回默认数据
                    t = cls.newInstance();
                }
            } catch (Exception e) {
                TVCommonLog.e("TvViewJceConvert", "convert: " + e.getMessage(), e);
            }
        }
        return t;
    }

    @Deprecated
    public static <T extends JceStruct> T convertBytes(Class<T> cls, byte[] bytes) {
        T t = null;
        try {
            t = JceStructConverter.decode(cls, bytes);
            if (t == null) {
                // 解析结果为空时返回默认数据
                t = cls.newInstance();
            }
        } catch (Exception e) {
            TVCommonLog.e("TvViewJceConvert", "convert: " + e.getMessage(), e);
        }
        return t;
    }

    /**
     * 判断cls是否为JceStruct，如果是，则把info转换为对应的JceStruct的对象，其他处理为null
     *
     * @return 如果info可以解析为对象，返回T，否则返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T convertItemInfoIfJce(Class<T> cls, ItemInfo info) {
        // isAssignableFrom guards the unchecked cast, so a non-JCE class such as String gives null
        // without touching info.
        if (JceStruct.class.isAssignableFrom(cls)) {
            return (T) convertItemInfo((Class<? extends JceStruct>) cls, info);
        }
        return null;
    }

    /**
     * 判断cls是否为JceStruct，如果是，则把info转换为对应的JceStruct的对象，其他处理为null
     *
     * @return 如果info可以解析为对象，返回T，否则返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T convertRefreshInfoIfJce(Class<T> cls, OneRefreshViewInfo info) {
        if (JceStruct.class.isAssignableFrom(cls)) {
            return (T) convertRefreshInfo((Class<? extends JceStruct>) cls, info);
        }
        return null;
    }

    /**
     * 解析bytes，结果通过callback返回
     */
    public <T extends JceStruct> void convertAsync(
            Class<T> cls, byte[] bytes, String infoKey, ConvertCallback<T> callback) {
        // Decoding runs synchronously on the calling thread, and the callback is called before the
        // method returns.
        if (callback == null) {
            throw new NullPointerException("callback argument may not be null!");
        }
        T t = null;
        try {
            // Uses SafeJceCommonConvertor rather than JceStructConverter; if it or newInstance
            // throws, the callback receives null and only a warning without the exception is
            // logged.
            SafeJceCommonConvertor<T> convertor = new SafeJceCommonConvertor<>(cls);
            t = convertor.fromBytes(bytes);
            if (t == null) {
                // 解析结果为空时返回默认数据
                t = cls.newInstance();
            }
        } catch (Exception e) {
            TVCommonLog.w("TvViewJceConvert", "Failed to convert jce " + cls);
        }
        callback.onConverted(t, infoKey);
    }

    public interface ConvertCallback<T extends JceStruct> {
        void onConverted(T t, String infoKey);
    }
}
