/*
 * Keeps a static registry of multi-parameter view type converters keyed by id, consulted in
 * descending priority. The static initializer registers the common converter under id 0. Each
 * lookup asks the providers in order until one answers.
 */
package app.viewconvert;

import android.util.SparseArray;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ViewTypeRegistry {

    /**
     * Holds each registered provider under its id; ids in priorityOrder always have an entry here.
     */
    public static final SparseArray<MultiParamViewTypeConvertBase> providers;

    /**
     * Registered ids sorted by provider priority, highest first, and re-sorted on every
     * registration. A priority that changes after registration is not reflected until the next
     * register call.
     */
    private static final ArrayList<Integer> priorityOrder;

    private static final Comparator<Integer> priorityComparator;

    static {
        providers = new SparseArray();
        priorityOrder = new ArrayList();

        // Orders provider ids by descending priority.
        priorityComparator = new Comparator<Integer>() {

            @Override
            public int compare(Integer one, Integer another) {
                // Both ids are expected to be registered, because only ids already placed in
                // providers are ever sorted.
                MultiParamViewTypeConvertBase first = providers.get(one);
                MultiParamViewTypeConvertBase second = providers.get(another);
                if (first.getPriority() > second.getPriority()) {
                    return -1;
                } else if (first.getPriority() == second.getPriority()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        };

        // Id 0 is taken from class load onward, so a later register(0, …) returns false.
        ViewTypeRegistry.register(0, new CommonViewConvert());
    }

    public static boolean register(int providerId, MultiParamViewTypeConvertBase convertBase) {
        // A null converter or an id already in use is rejected, so the first registration for an
        // id wins.
        if (convertBase == null || providers.get(providerId) != null) {
            TVCommonLog.isDebug();
            return false;
        }
        providers.put(providerId, convertBase);

        priorityOrder.add(providerId);
        if (priorityOrder.size() > 1) {
            // Collections.sort is stable, so providers with equal priority keep their registration
            // order. For example, priorities 5 then 5 then 9 end up ordered as 9, then the first
            // 5, then the second 5.
            Collections.sort(priorityOrder, priorityComparator);
        }

        TVCommonLog.isDebug();

        return true;
    }

    public static Class<? extends TvViewModel> getViewModelClass(int viewType, int componentType,
            int containerType, int pageStyle) {
        // The first provider returning a non-null class wins, and lower-priority providers are
        // never asked.
        for (int i = 0; i < priorityOrder.size(); i++) {
            Class result = providers.get(priorityOrder.get(i))
                    .viewModelClass(viewType, componentType, containerType, pageStyle);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public static boolean isSupported(int viewType, int componentType, int containerType,
            int pageStyle) {
        for (int i = 0; i < priorityOrder.size(); i++) {
            int result = providers.get(priorityOrder.get(i))
                    .checkType(viewType, componentType, containerType, pageStyle);
            // -1 means this provider does not decide; ask the next one.
            if (result != -1) {
                return result == 1;
            }
        }
        // False when there are no providers or when every provider returns -1.
        return false;
    }

}
