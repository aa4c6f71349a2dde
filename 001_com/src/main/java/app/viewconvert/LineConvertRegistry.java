/*
 * Keeps the line converters keyed by id and answers lookups by asking them in descending
 * getPriority order until one answers. register stores each converter into converters and
 * priorityIds together, then re-sorts the ids. The static block adds CommonSpecialLineConvert
 * under id 0 before any caller can register, since the first call triggers class initialization.
 */
package app.viewconvert;

import android.util.SparseArray;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LineConvertRegistry {
    public static final SparseArray<ViewTypeConvertBaseWithPriority> converters = new SparseArray<>();
    private static final ArrayList<Integer> priorityIds = new ArrayList<>();
    /**
     * Sorts ids by descending priority. Every id in priorityIds has an entry in converters,
     * because register adds to both together.
     */
    private static final Comparator<Integer> priorityComparator = new Comparator<Integer>() {
        @Override
        public int compare(Integer o, Integer t1) {
            ViewTypeConvertBaseWithPriority left = converters.get(o);
            ViewTypeConvertBaseWithPriority right = converters.get(t1);
            if (left.getPriority() > right.getPriority()) {
                return -1;
            } else if (left.getPriority() == right.getPriority()) {
                return 0;
            }
            return 1;
        }
    };

    static {
        // Must stay below the three field initializers, which run in textual order; if moved above
        // them, register would see null fields.
        register(0, new CommonSpecialLineConvert());
    }

     /**
     * 注册行 viewType的转换器
     * 同一个id不允许注册多个
     *
     * @param id        业务id
     * @param converter 转换器
     * @return 是否注册成功
     */
    public static boolean register(int id, ViewTypeConvertBaseWithPriority converter) {
        // A null converter or an id that is already taken returns false and leaves the earlier
        // converter in place.
        if (converter == null || converters.get(id) != null) {
            TVCommonLog.isDebug();
            return false;
        }
        converters.put(id, converter);
        priorityIds.add(id);
        // Collections.sort is stable, so converters with equal priority keep their registration
        // order.
        if (priorityIds.size() > 1) {
            // 按优先级从高到低排序
            Collections.sort(priorityIds, priorityComparator);
        }
        TVCommonLog.isDebug();
        return true;
    }


    public static Class<? extends TvViewModel> getViewModelClass(int type) {
        for (int i = 0; i < priorityIds.size(); ++i) {
            ViewTypeConvertBaseWithPriority convert = converters.get(priorityIds.get(i));
            Class<? extends TvViewModel> viewModelClass = convert.viewModelClass(type);
            if (viewModelClass != null) {
                return viewModelClass;
            }
        }
        return null;
    }

    /**
     * The first converter whose checkType is not -1 decides, and only an answer of 1 gives true.
     * If every converter returns -1, the result is false.
     */
    public static boolean isSupported(int type) {
        for (int i = 0; i < priorityIds.size(); ++i) {
            ViewTypeConvertBaseWithPriority line = converters.get(priorityIds.get(i));
            int isSupported = line.checkType(type);
            if (isSupported != -1) {
                return isSupported == 1;
            }
        }
        return false;
    }

    /**
     * Same walk as isSupported but reads priorityOf, so the two can disagree for one type.
     */
    public static boolean isLineSupported(int type) {
        for (int i = 0; i < priorityIds.size(); ++i) {
            ViewTypeConvertBaseWithPriority line = converters.get(priorityIds.get(i));
            int isSupported = line.priorityOf(type);
            if (isSupported != -1) {
                return isSupported == 1;
            }
        }
        return false;
    }
}
