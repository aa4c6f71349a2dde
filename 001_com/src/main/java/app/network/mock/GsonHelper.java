/*
 * Thin wrappers around Gson that build a new Gson on every call with HTML escaping disabled, so
 * characters such as < and > are written as they are. toJson and toJsonWithStrategy hand off to
 * toJsonWithOptions, which writes through a StringWriter and lets exceptions propagate. fromJson
 * hands off to fromJsonWithType, which instead turns parse failures into null.
 */
package app.network.mock;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;

/**
 * Gson工具类
 */
public class GsonHelper {

    /**
     * 把对象转换为指定的json格式字符串，使用系统默认的序列化规则
     */
    public static String toJson(Object src) throws Exception {
        return toJsonWithStrategy(src, false, null);
    }

    /**
     * 把对象转换为指定的json格式字符串，使用系统默认的序列化规则
     *
     * @param src 被转化的对象
     * @param pretty 是否需要格式化
     * @param strategy 排除策略
     */
    public static String toJsonWithStrategy(Object src, boolean pretty, ExclusionStrategy strategy) throws Exception {
        return toJsonWithOptions(src, null, pretty, strategy);
    }

    /**
     * 转化对象的json格式为字符串
     *
     * @param src 被转化的对象
     * @param clz 待转化的对象类型，为null时使用对象自身的类型
     * @param pretty 是否需要格式化
     * @param strategy 排除策略
     */
    public static String toJsonWithOptions(Object src, Type clz, boolean pretty,
                                           ExclusionStrategy strategy) throws Exception {
        String ret;
        Writer w = new StringWriter();
        try {
            GsonBuilder builder = new GsonBuilder();
            if (pretty) {
                // Pretty printing adds only indentation and line breaks; the content stays the
                // same.
                builder.setPrettyPrinting();
            }

            if (strategy != null) {
                builder.setExclusionStrategies(strategy);
            }
            builder.disableHtmlEscaping();
            Gson gson = builder.create();
            // With no type given, Gson uses the runtime class of src.
            if (clz == null) {
                gson.toJson(src, w);
            } else {
                gson.toJson(src, clz, w);
            }
            ret = w.toString();
        } finally {
            // Closing a StringWriter frees nothing, and any failure is ignored so it can't replace
            // the result or the original exception.
            try {
                w.close();
            } catch (Throwable ignore) {
            }
        }

        return ret;
    }

    /**
     * 把json格式的字符串转化为一个cls类型的对象，带类型参数的请使用fromJsonWithType接口
     *
     * @param json json数据
     * @param cls 类型
     */
    public static <T> T fromJson(String json, Class<T> cls) {

        return fromJsonWithType(json, cls, null);
    }

    /**
     * 把json格式的字符串转化为一个cls类型的对象，带类型参数的使用这个接口
     *
     * @param json json数据
     * @param cls 类型或null
     * @param type 类型或null
     * @return 为null或异常都返回null
     */
    public static <T> T fromJsonWithType(String json, Class<T> cls, Type type) {
        // With neither a class nor a type there is nothing to parse into.
        if (cls == null && type == null) {
            return null;
        }
        T result = null;
        if (null != json) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            try {
                // A non-null type wins over cls, which lets generic types such as lists be read.
                if (type == null) {
                    result = gson.fromJson(json, cls);
                } else {
                    result = gson.fromJson(json, type);
                }
            } catch (Exception e) {
                result = null;
            }
        }

        return result;
    }

}
