/*
 * Static helpers that resolve a scene's style sheet from the manager's sparse array and read
 * values out of nested Value maps. Scene lookup goes from the scene value to the style id, then to
 * style_sheet, then to an optional sub-key. The value readers walk a key path through objVal maps,
 * taking a level's only entry whenever it has exactly one. updateMenuMask applies a resolved
 * ExtendedStyle to an image view.
 */
package app.style;

import android.text.TextUtils;
import android.util.SparseArray;

import app.cardstyle.CssColorHelper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tv_style.SceneID;
import com.lanvenex.video.data.jce.tv_style.Style;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

import java.util.Map;

/**
 * 样式管理辅助类
 */
public class StyleUtils {


    /**
     * 获取字符串参数
     */
    static String getString(Map<String, Value> values, String key, String... path) {
        if (values == null) {
            return null;
        }
        Value value = values.get(key);
        if (value == null) {
            return null;
        }
        // When valueType is 3, strVal is returned directly and the path is ignored.
        if (path == null || path.length == 0 || value.valueType == 3) {
            return value.strVal;
        }
        String strVal = null;
        Map<String, Value> values_ = value.objVal;
        // A level with exactly one entry is followed whatever the path key is. Otherwise the key
        // is looked up, and a miss keeps the current level and the last string so the next key is
        // tried there. Example: if privilege_pic has a single child, both 408x108 and 309x104
        // return that child's strVal.
        for (String s : path) {
            if (values_ == null || values_.isEmpty()) {
                break;
            }
            Value value_ = null;
            int size = values_.size();
            if (size == 1) {
                value_ = values_.entrySet().iterator().next().getValue();
            } else {
                value_ =  values_.get(s);
            }
            if (value_ != null) {
                strVal = value_.strVal;
                values_ = value_.objVal;
            }
        }
        // This is the strVal of the last matched node, or null when no level matched.
        return strVal;
    }

    /**
     * 获取整型参数
     */
    static int getInt(Map<String, Value> values, String key, String... path) {
        // Narrowing cast from the long result.
        return (int) getLong(values, key, path);
    }

    static long getLong(Map<String, Value> values, String key, String... path) {
        if (values == null) {
            return 0L;
        }
        Value value = values.get(key);
        if (value == null) {
            return 0L;
        }
        if (path == null || path.length == 0) {
            try {
                // Example: a strVal of "12" gives 12, and "abc" gives 0 through the catch. An
                // empty strVal falls back to intVal, and so does valueType 1.
                if (value.valueType == 1 || TextUtils.isEmpty(value.strVal)) {
                    return value.intVal;
                }
                return Integer.valueOf(value.strVal);
            } catch (Exception e) {
                return 0L;
            }
        }
        // Uses the same walk as getString. The number comes from the deepest matched node, and 0
        // is returned when none matched.
        Map<String, Value> values_ = value.objVal;
        Value value_ = null;
        for (String s : path) {
            if (values_ == null || values_.isEmpty()) {
                break;
            }
            Value next;
            int size = values_.size();
            if (size == 1) {
                next = values_.entrySet().iterator().next().getValue();
            } else {
                next =  values_.get(s);
            }
            if (next != null) {
                values_ = next.objVal;
                value_ = next;
            }
        }
        if (value_ == null) {
            return 0L;
        }
        try {
            if (TextUtils.isEmpty(value_.strVal)) {
                return value_.intVal;
            }
            return Integer.valueOf(value_.strVal);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * 获取指定的样式集合。
     */
    static Map<String, Style> getSceneStyles(SparseArray<Map<String, Style>> scenes, SceneID sceneID) {
        // A null array or an absent scene both yield null.
        return scenes != null ? scenes.get(sceneID.getValue(), null) : null;
    }

    /**
     * 获取指定的样式表。
     */
    static Map<String, Value> getStyleSheet(SparseArray<Map<String, Style>> scenes, SceneID sceneID,  String key) {
        Style style = getStyle(scenes, sceneID, key);
        return style == null ? null : style.style_sheet;
    }

    /**
     * 获取指定的子样式表集合
     */
    static Map<String, Value> getSubMap(SparseArray<Map<String, Style>> scenes, SceneID sceneID,  String key, String subKey) {
        Map<String, Value> values = getStyleSheet(scenes, sceneID, key);
        Value value = values == null ? null : values.get(subKey);
        // Null at any missing step.
        return value != null ? value.objVal : null;
    }

    /**
     * 按路径获取嵌套的样式表，路径中任意一级缺失时返回null
     */
    static Map<String, Value> getNestedMap(Map<String, Value> values, String key, String... path) {
        if (values == null) {
            return null;
        }
        Value value = values.get(key);
        if (value == null) {
            return null;
        }
        if (path == null || path.length == 0) {
            return value.objVal;
        }
        Map<String, Value> values_ = value.objVal;
        for (String s : path) {
            if (values_ == null || values_.isEmpty()) {
                return null;
            }
            Value value_ = null;
            // A null path element takes whatever entry the map's iterator yields first. Unlike
            // getString, a missing level returns null instead of being skipped.
            if (s == null) {
                value_ = values_.entrySet().iterator().next().getValue();
            } else {
                int size = values_.size();
                if (size == 1) {
                    value_ = values_.entrySet().iterator().next().getValue();
                } else {
                    value_ =  values_.get(s);
                }
            }
            if (value_ == null) {
                return null;
            }
            values_ = value_.objVal;
        }
        return values_;
    }

    /**
     * 获取指定位置的样式
     */
    static Style getStyle(SparseArray<Map<String, Style>> scenes, SceneID sceneID, String key) {
        Map<String, Style> styles = getSceneStyles(scenes, sceneID);
        return styles == null ? null : styles.get(key);
    }

    static boolean isDetailPage(String sceneKey) {
        return "DETAILPAGE".equalsIgnoreCase(sceneKey);
    }

    static boolean isHomePage(String sceneKey) {
        return "HOMEPAGE".equalsIgnoreCase(sceneKey);
    }

    /**
     * 菜单遮罩
     */
    public static void updateMenuMask(NetworkImageView view, ExtendedStyle config, int placeHolder) {
        if (view == null) {
            return;
        }
        // shadowColor takes precedence: a non-empty shadow is loaded as an image URL with
        // placeHolder as the default image. Otherwise the border color becomes an underline
        // drawable. An unparsable color, or a config with neither field, falls back to the
        // placeholder.
        if (config != null && (!TextUtils.isEmpty(config.borderColor)
                || !TextUtils.isEmpty(config.shadowColor))) {
            String shadow = config.shadowColor;
            if (!TextUtils.isEmpty(shadow)) {
                TVCommonLog.i("Utils", "updateMenuMask: showing style pic: " + shadow);
                view.setImageUrl(shadow);
                view.setDefaultImageResId(placeHolder);
            } else {

                // The -1 default marks a failed parse for the check below.
                int color = CssColorHelper.parseColorOrDefault(config.borderColor, -1);
                if (color != -1) {
                    UnderlineDrawable underline = new UnderlineDrawable(color);
                    underline.setLineHeight(AutoDesignUtils.designpx2px(1.0F));
                    underline.setLineColor(DrawableGetter.getColor(ResourceIds.underlineColor));
                    view.resetDefault();
                    view.setImageDrawable(underline);
                } else {
                    view.resetDefault();
                    view.setDefaultImageResId(placeHolder);
                }
            }
        } else {
            view.resetDefault();
            view.setDefaultImageResId(placeHolder);
        }
    }
}
