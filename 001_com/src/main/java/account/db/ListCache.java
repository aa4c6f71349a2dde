/*
 * Holds items in a CopyOnWriteArrayList shared across threads; addAll appends them in order, clear
 * empties the list, and snapshot copies the current contents into a new ArrayList.
 */
package account.db;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListCache<T> {
    private CopyOnWriteArrayList<T> allList = new CopyOnWriteArrayList<T>();

    public void addAll(ArrayList<T> list) {
        for (T item : list) {
            allList.add(item);
        }
    }

    public void clear() {
        allList.clear();
    }

    public ArrayList<T> snapshot() {
        ArrayList<T> copiedList = new ArrayList<T>();
        for (T item : allList) {
            copiedList.add(item);
        }
        return copiedList;
    }
}
