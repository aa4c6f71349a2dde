/*
 * Holds the item-view converters keyed by id and asks them in descending getPriority order, either
 * for a class or for a support answer. It works like LineConvertRegistry, but over
 * ViewTypeConvertBase and without a priorityOf lookup. The static block registers
 * CommonLocalViewConvert under id 0 before any outside call, since the first call runs class
 * initialization.
 */
package app.viewconvert;

import android.util.SparseArray;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 用来注册 viewType到 ViewTypeConvertBase 转换器的映射，以及转换方法
 * 请使用 register() 来注册转换器。
 */

public class ViewConvertRegistry {
    public static final SparseArray<ViewTypeConvertBase> converters = new SparseArray<>();
    private static final ArrayList<Integer> priorityIds = new ArrayList<>();
    // 优先级高的转换器排在前面
    private static final Comparator<Integer> priorityComparator = new Comparator<Integer>() {
        @Override
        public int compare(Integer o, Integer t1) {
            ViewTypeConvertBase left = converters.get(o);
            ViewTypeConvertBase right = converters.get(t1);
            if (left.getPriority() > right.getPriority()) {
                return -1;
            } else if (left.getPriority() == right.getPriority()) {
                return 0;
            }
            return 1;
        }
    };

    static {
        // Runs after the field initializers above, which execute in textual order; if moved
        // earlier, register would see null fields.
        register(0, new CommonLocalViewConvert());
    }
     /**
     * 注册业务 viewType的转换器
     * 同一个id不允许注册多个
     *
     * @param id        业务id
     * @param converter 转换器
     * @return 是否注册成功
     */
    public static boolean register(int id, ViewTypeConvertBase converter) {
        // A null converter or an id that is already taken returns false and keeps the existing
        // converter, so the first registration for an id wins.
        if (converter == null || converters.get(id) != null) {
            TVCommonLog.isDebug();
            return false;
        }
        converters.put(id, converter);
        priorityIds.add(id);
        // The sort is stable, so a new converter with priority 0 lands after
        // CommonLocalViewConvert, which was added first.
        if (priorityIds.size() > 1) {
            Collections.sort(priorityIds, priorityComparator);
        }
        TVCommonLog.isDebug();
        return true;
    }

    /**
     * Returns the first non-null class in priority order. With only id 0 registered, type 13 logs
     * a warning inside CommonLocalViewConvert and the result is null.
     */
    public static Class<? extends TvViewModel> getViewModelClass(int type) {
        for (int i = 0; i < priorityIds.size(); ++i) {
            ViewTypeConvertBase convert = converters.get(priorityIds.get(i));
            Class<? extends TvViewModel> viewModelClass = convert.viewModelClass(type);
            if (viewModelClass != null) {
                return viewModelClass;
            }
        }
        return null;
    }

    /**
     * The first checkType answer that is not -1 decides, and only 1 gives true. With only id 0
     * registered, type 12 gives true and type 2 gives false.
     */
    public static boolean isSupported(int type) {
        for (int i = 0; i < priorityIds.size(); ++i) {
            ViewTypeConvertBase convert = converters.get(priorityIds.get(i));
            int isSupported = convert.checkType(type);
            if (isSupported != -1) {
                return isSupported == 1;
            }
        }
        return false;
    }
}
