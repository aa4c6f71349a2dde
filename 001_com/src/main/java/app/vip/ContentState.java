/*
 * Holds per-page counts keyed by string, blocks keyed by integer id, and a selected index; each
 * getter returns 0 or null when its map was never set or lacks the key.
 */
package app.vip;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;

public class ContentState {
    private HashMap<String, Integer> countMap ;
    private SparseArray<PageData2.Block> blockMap ;
    private int selectedIndex;
    public int getCount(String key) {
        if (!TextUtils.isEmpty(key) && countMap != null && countMap.containsKey(key)) {
            return countMap.get(key);
        }
        return 0;
    }

    public PageData2.Block getBlock(int id) {
        if (blockMap == null) {
            return null;
        }
        return blockMap.get(id);
    }

    public int getSelectedIndex() {
        return  selectedIndex;
    }

    /**
     * Stores the caller's map itself, so later changes made by the caller show through getCount.
     */
    public void setCountMap(HashMap<String, Integer> aCountMap) {
        countMap = aCountMap;
    }

    public void setBlockMap(SparseArray<PageData2.Block> aBlockMap) {
        blockMap = aBlockMap;
    }

    public void setSelectedIndex(int aSelectedIndex) {
        selectedIndex = aSelectedIndex;
    }
}
