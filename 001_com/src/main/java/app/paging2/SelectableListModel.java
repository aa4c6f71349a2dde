/*
 * Keeps an observable list together with the index of its selected item, which is -1 when nothing
 * is selected. setItems swaps in a copy of a new list, tries to keep the same item selected by
 * finding it in the new list, and then notifies observers.
 */
package app.paging2;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含选中模型的列表Model
 */
public abstract class SelectableListModel<T> extends ObservableModel<T> {

    // 列表数据
    protected ArrayList<T> items = new ArrayList();

    // 当前选中的索引
    protected int selectedIndex = -1;

    private boolean isValidIndex(int index) {
        return index >= 0 && index < this.items.size();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * 获取当前选中的Item
     */
    public T getSelectedItem() {
        if (isValidIndex(selectedIndex)) {
            return this.items.get(selectedIndex);
        }
        return null;
    }

    /**
     * 获取当前选中索引
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 设置焦点索引
     */
    public void setSelectedIndex(int index) {
        // There is no range check here; getSelectedItem returns null for an index outside the
        // list.
        this.selectedIndex = index;
        TVCommonLog.isDebug();
    }

    /**
     * 选中指定的Item
     */
    public boolean selectItem(T selectItem) {
        final int count = items.size();
        if (count == 0) {
            return false;
        }

        boolean hasSelect = false;
        // Selects the first element equal to selectItem; with no match or an empty list, the
        // current index is left unchanged.
        for (int i = 0; i < count; i++) {
            if (selectItem.equals(items.get(i))) {
                setSelectedIndex(i);
                hasSelect = true;
                break;
            }
        }
        if (!hasSelect) {
            return false;
        }
        return true;
    }

    /**
     * 设置列表数据
     */
    public void setItems(List<T> list) {
        // ArrayList.equals compares elements in order, so an equal list changes nothing and sends
        // no notification.
        if (!items.equals(list)) {
            T lastSelectedItem = getSelectedItem();
            items = new ArrayList<>();
            items.addAll(list);
            // Example: items [A, B, C] with B selected, then setItems([B, D]) selects index 0,
            // while setItems([C, D]) sets the selection to -1.
            if (lastSelectedItem == null || !selectItem(lastSelectedItem)) {
                selectedIndex = -1;
            }
            TVCommonLog.isDebug();
            notifyChanged();
        }

    }
}
