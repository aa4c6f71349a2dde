/*
 * Static adapter hooks that ignore their arguments. The default item id is always -1, stable ids
 * are never reported as disabled, and the plugin attach and release calls do nothing.
 */
package ui.adapter;

import com.tencent.qqlivetv.widget.RecyclerView;

public final class AdapterHelper<Data, VH extends RecyclerView.ViewHolder> {

    public static long getDefaultItemId(RecyclerAdapterApi adt, int position, Object data) {
        return -1L;
    }

    public static boolean isStableIdsDisabled(RecyclerAdapterApi adt) {
        return false;
    }

    public static void releasePluginsOf(RecyclerAdapterApi adt) {
    }

    public static void attachPlugins(RecyclerAdapterApi adt) {
    }
}
