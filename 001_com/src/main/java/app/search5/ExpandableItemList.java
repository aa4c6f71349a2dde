/*
 * Shows a growing prefix of a backing list. In expandable mode the visible count starts at
 * initialCount plus one step, and each expand adds another step, capped at the list size. While
 * items remain hidden, getVisibleItems appends one extra item from the value provider, which is
 * cached until the next expand. Expand and getVisibleItems synchronize on the instance, and expand
 * tells the change listener after the count moves.
 */
package app.search5;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpandableItemList<T> {

    private final List<T> items;
    private final ExpandableItemConfig config;
    private int visibleCount = 0;
    private ValueProvider<T> provider;
    private T cachedItem;
    private String tag;
    private ChangeListener listener;

    public ExpandableItemList(String tag, List<T> items, ExpandableItemConfig config, ChangeListener l) {

        this.tag = "ExpandableItemList_" + tag;
        this.items = items;
        this.config = config;
        this.visibleCount = config.initialCount;
        this.listener = l;

        updateVisibleCount();
    }

    private T loadItem(int pos) {

        // The cached item is returned whatever pos is, and only expand clears it, so the provider
        // is asked once per expansion level unless it returns null.
        if (cachedItem != null) {

            return cachedItem;
        }

        if (provider != null) {

            cachedItem = provider.provide(pos);
        }

        return cachedItem;
    }

    private void updateVisibleCount() {

        if (isExpandable()) {

            // With initialCount 1, step 4 and 10 items, the constructor yields 5, and successive
            // expands give 9 and then 10, where the cap holds.
            int a = visibleCount + config.step;
            int b = items.size();

            visibleCount = Math.min(b, a);
        }
    }

    private boolean hasMore() {

        return visibleCount < items.size();
    }

    private void notifyListener() {

        if (listener != null) {

            listener.onExpanded();
        }
    }

    public synchronized void expand() {

        final int delta = this.visibleCount;

        updateVisibleCount();

        this.cachedItem = null;

        final int offset = this.visibleCount;

        TVCommonLog.i(tag, "expand: [" + delta + " -> " + offset + "]");

        notifyListener();
    }

    public synchronized List<T> getVisibleItems() {

        if (isExpandable()) {

            final int subCount = Math.min(visibleCount, items.size());
            final List<T> sub = new ArrayList<>(items.subList(0, subCount));

            if (hasMore()) {

                // The position asked for is the visible count minus initialCount; for example, 5
                // visible with initialCount 1 requests position 4.
                if (loadItem((subCount - config.initialCount)) != null) {

                    sub.add(cachedItem);
                }
            }

            return sub;
        } else if (isShowingAll()) {

            // This is a read-only view of the backing list, so later changes to that list show
            // through it.
            return Collections.unmodifiableList(items);
        }

        return Collections.emptyList();
    }

    public boolean isExpandable() {

        return config.mode == 1;
    }

    public boolean isShowingAll() {

        return config.mode == -1;
    }

    public void setValueProvider(ValueProvider<T> provider) {

        this.provider = provider;
    }

    public interface ValueProvider<T> {

        T provide(int index);
    }

    public interface ChangeListener {

        void onExpanded();
    }
}
