/*
 * Wraps one named layout attribute and converts its raw JSON value when it is constructed.
 * Conversion runs through a static list of Converter objects, newest first, and stops at the first
 * non-null result. DefaultConverter is added first and so stays last in the list; it turns known
 * attribute names into scaled sizes, colors, gravity flags, padding arrays or sp sizes. The typed
 * getters then read the stored value, and the static parse helpers do the string parsing for
 * DefaultConverter.
 */
package com.tencent.ads.legonative;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;

import java.util.ArrayList;
import java.util.List;

import jq.ColorParser;

public class LNProperty {
    private static final String TAG = "b";

    private String name;
    private Object value;
    // 属性转换器列表
    private static List<Converter> converters = new ArrayList<Converter>();

    // 默认转换器
    static {
        addConverter(new DefaultConverter());
    }

    public LNProperty(String name, Object value, int width, int height) {
        // An empty or null name becomes "invalid", which no DefaultConverter rule matches, so the
        // value passes through unchanged.
        if (TextUtils.isEmpty(name)) {
            this.name = "invalid";
        } else {
            this.name = name;
        }
        // Any exception from conversion is swallowed and leaves value null.
        try {
            this.value = convertValue(this.name, value,
                    width, height);
        } catch (Exception e) {
        }
    }

    /**
     * 添加转换器
     *
     * @param converter 转换器
     * @return 是否成功
     */
    public static boolean addConverter(Converter converter) {
        if (converter == null) {
            return false;
        } else {
            // 每次都往最前面加，先进后出
            converters.add(0, converter);
            return true;
        }
    }

    public Object getValue() {
        return value;
    }

    public int getInt() {
        try {
            // Parses the string form of the value; a non-integer value such as "12.5", or a null
            // value, is logged and gives -1.
            return Integer.valueOf(value.toString());
        } catch (Throwable tr) {
            LegoLog.error(TAG, tr);
            return -1;
        }
    }

    public String getString() {
        try {
            // String.valueOf turns a null value into the text "null", not null.
            return String.valueOf(value);
        } catch (Throwable tr) {
            LegoLog.error(TAG, tr);
            return null;
        }
    }

    public int getIntValue() {
        // Float values are truncated toward zero, e.g. 3.9f gives 3. Any other type, including a
        // numeric String, gives LNManager.DEFAULT_VALUE (0).
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        } else
            if (value instanceof Float) {
                return (int) getFloat();
            } else {
                return LNManager.DEFAULT_VALUE;
            }
    }

    public float getFloat() {
        // Unlike getInt there is no fallback: a null value throws NullPointerException and
        // non-numeric text throws NumberFormatException.
        return Float.valueOf(value.toString());
    }

    public Boolean getBoolean() {
        // Any text other than "true" (case-insensitive) gives false.
        return Boolean.valueOf(value.toString());
    }

    public Bitmap getBitmap() {
        // Cast only; throws ClassCastException if the value is not a Bitmap.
        return (Bitmap) value;
    }

    public int[] getPadding() {
        // Only a four-element int array, as produced by parsePadding, is returned. Anything else,
        // including a raw string kept after parsePadding rejected it, becomes all zeros.
        if (value instanceof int[] && ((int[]) value).length == 4) {
            return (int[]) value;
        } else {
            return new int[]{0, 0, 0, 0};
        }
    }

    public Drawable getDrawable() {
        // Wraps getBitmap in a BitmapDrawable using the system Resources.
        return new BitmapDrawable(Resources.getSystem(), getBitmap());
    }

    public String getName() {
        return name;
    }

    /**
     * 遍历转换器列表并处理value值
     *
     * @param name   name
     * @param value  value
     * @param width  宽度
     * @param height 高度
     * @return 转换后的值
     */
    private Object convertValue(String name, Object value, int width,
                                int height) {
        // A null raw value returns null without consulting any converter.
        if (value == null) {
            return null;
        }
        Object result = null;
        for (Converter converter : converters) {
            // DefaultConverter returns value itself when it has no rule, and value is non-null
            // here, so the loop normally ends at it at the latest.
            result = converter.convert(name, value, width, height);
            if (result != null) {
                return result;
            }
        }
        return value;
    }

    /**
     * 解析颜色值
     *
     * @param res 原始值，形如#fff 或者 0x123456
     * @return 颜色值
     */
    public static int parseColor(String res) {
        // Rewrites the 0x prefix to #, e.g. "0x123456" becomes "#123456", before ColorParser
        // parses it; other forms go to ColorParser unchanged.
        if (res.startsWith("0x")) {
            res = "#" + res.substring(2);
            return ColorParser.parse(res);
        } else {
            return ColorParser.parse(res);
        }
    }

    /**
     * 解析align支持的值
     */
    public static int parseAlign(String align) {
        int result = Gravity.NO_GRAVITY;
        // Splits on | and ORs the matching Gravity flags, e.g. "center_x|top" gives
        // CENTER_HORIZONTAL | TOP. Matching is case-sensitive and unknown items are ignored, so a
        // string with only unknown items gives NO_GRAVITY.
        String[] items = align.split("\\|");
        for (String item : items) {
            if ("center".equals(item)) {
                result = result | Gravity.CENTER;
            } else if ("center_x".equals(item)) {
                result = result | Gravity.CENTER_HORIZONTAL;
            } else if ("center_y".equals(item)) {
                result = result | Gravity.CENTER_VERTICAL;
            } else if ("top".equals(item)) {
                result = result | Gravity.TOP;
            } else if ("bottom".equals(item)) {
                result = result | Gravity.BOTTOM;
            } else if ("left".equals(item)) {
                result = result | Gravity.LEFT;
            } else if ("right".equals(item)) {
                result = result | Gravity.RIGHT;
            }
        }
        return result;
    }

    /**
     * 解析view的width和height
     * match_parent: “match”、“full”
     * wrap_content: "wrap”
     * dp sp px: “20dp” “30px”
     * float：60
     * pc: “60%”
     *
     * @param res input value
     * @return real value
     */
    public static float parseDimension(String res) {
        // Suffixes are checked in this order, and a plain number falls through to sp. px values
        // must be integers: "30px" gives 30, but "30.5px" throws NumberFormatException.
        if (res.endsWith("dp")) {
            float dimension = Float.parseFloat(res.substring(0, res.length() - 2));
            return LegoUtils.dpToPx(dimension);
        } else if (res.endsWith("sp")) {
            float dimension = Float.parseFloat(res.substring(0, res.length() - 2));
            return LegoUtils.spToPx(dimension);
        } else if (res.endsWith("px")) {
            return Integer.parseInt(res.substring(0, res.length() - 2));
        } else if (res.endsWith("%")) {
            // Percent is taken of the screen width and truncated, e.g. "50%" on a 1080-wide screen
            // gives 540.
            float dimension = Float.parseFloat(res.substring(0, res.length() - 1));
            return (int) ((dimension / 100) * (LegoUtils.getScreenWidth()));
        } else if (res.equalsIgnoreCase("match") || res.equalsIgnoreCase("full")) {
            // Returns the LayoutParams constants as floats: -1 for match or full and -2 for wrap.
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (res.equalsIgnoreCase("wrap")) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            float dimension = Float.parseFloat(res);
            return LegoUtils.spToPx(dimension);
        }
    }

    /**
     * 解析padding支持的值
     * 格式为逗号分隔的4个值，例如2,3,5,4，不带单位时按sp处理
     */
    public static int[] parsePadding(String padding) {
        // Each item goes through parseDimension, so "2,3dp,5,4px" mixes units and each result is
        // truncated to int; any item count other than four returns null.
        String[] items = padding.split(",");
        int[] result = new int[4];
        // 非4个值，判为失败
        if (items.length != 4) {
            return null;
        } else {
            for (int i = 0; i < 4; i++) {
                result[i] = (int) parseDimension(items[i]);
            }
        }
        return result;
    }

    /**
     * 缩放至当前屏幕
     * 判断横屏竖屏的标准为当前panel的宽高对比
     *
     * @param valueToScale 要转换的值
     * @param moduleWidth  视图宽度
     * @param moduleHeight 视图高度
     * @return 转换结果
     */
    public static float scaleToDevice(int valueToScale, int moduleWidth,
                                      int moduleHeight) {
        float scaledValue;
        // The smaller side of the module picks the screen axis: a portrait module scales by screen
        // width over module width, otherwise by screen height over module height. For example,
        // with a 1080x1920 module and a 720-wide screen, 100 becomes 100*720/1080.
        if (moduleWidth < moduleHeight) {
            scaledValue = valueToScale * LegoUtils.getScreenWidth() / moduleWidth;
        } else {
            scaledValue = valueToScale * LegoUtils.getScreenHeight() / moduleHeight;
        }
        return scaledValue;
    }

    /**
     * 解析字体大小支持的值
     * 字体大小默认的单位是sp
     * 从 sp 的单位 转成为 px(像素)
     *
     * @param res value
     * @return float
     */
    public static float parseSpValue(String res) {
        // A value without a unit is also treated as sp, so "14" and "14sp" give the same pixels.
        if (res.endsWith("sp")) {
            float dimension = Float.parseFloat(res.substring(0, res.length() - 2));
            return LegoUtils.spToPx(dimension);
        } else {
            float dimension = Float.parseFloat(res);
            return LegoUtils.spToPx(dimension);
        }
    }

    /**
     * 属性转换器接口
     */
    public interface Converter {
        /**
         * 属性转换方法
         *
         * @param objectName objectName
         * @param value      value
         * @param width      宽度
         * @param height     高度
         * @return 转换结果, 返回null则表示转换不了
         */
        Object convert(String objectName, Object value, int width, int height);
    }


    /**
     * 默认转换器
     */
    public static class DefaultConverter implements LNProperty.Converter {

        @Override
        public Object convert(String name, Object value, int width, int height) {
            // Names match exactly and case-sensitively. The geometry names need integer text, so
            // "12.5" throws, is logged, and the raw value is returned.
            try {
                if (name.equals("width") || name.equals("height") || name.equals("x") || name.equals("y") || name.equals("btnHeight") || name.equals("btnWidth")) {
                    return scaleToDevice((int) (Integer.valueOf(value.toString())), width, height);
                } else if (name.equals("color") || name.equals("textColor") || name.equals("borderColor") || name.equals("btnColor") || name.equals("rootBackground")) {
                    return parseColor(value.toString());
                } else if (name.equals("align")) {
                    return parseAlign(value.toString());
                } else if (name.equals("padding")) {
                    // A wrong item count makes parsePadding return null, so convertValue falls
                    // through and keeps the raw string, which getPadding then reads as zeros.
                    return parsePadding(value.toString());
                } else if (name.equals("textSize") || name.equals("fontSize") || name.equals("borderWidth")) {
                    return parseSpValue(value.toString());
                } else if (name.equals("background")) {
                    // background is parsed with the same color rule as the color names above.
                    return parseColor(value.toString());
                }
            } catch (Throwable tr) {
                LegoLog.error(TAG, "convert failed", tr);
            }
            return value;
        }

    }

    public static class PropertyTag {
    }

    public static class PropertyMarker {
    }
}
