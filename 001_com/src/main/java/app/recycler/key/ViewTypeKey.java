/*
 * A pooled key wrapping an int view type id: obtain takes an instance from RecyclerUtils and sets
 * the id, and recycle returns it. The static block registers the creator when the class
 * initializes. Equality and hash use only the id, and toString adds a name from NameCache.
 */
package app.recycler.key;

import app.idletask.NameCache;

import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

public class ViewTypeKey implements RecyclerKey {
    /**
     * 0 until setId runs.
     */
    private int mId;

    static {
        RecyclerUtils.registerClass(ViewTypeKey.class, ViewTypeKey::new);
    }

    public static ViewTypeKey obtain(int id) {
        // A reused instance keeps its old id until setId overwrites it.
        ViewTypeKey key = RecyclerUtils.acquire(ViewTypeKey.class);
        key.setId(id);
        return key;
    }

    public static void recycle(ViewTypeKey key) {
        RecyclerUtils.release(key);
    }

    public void setId(int id) {
        mId = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ViewTypeKey idKey = (ViewTypeKey) o;
        return mId == idKey.mId;
    }

    @Override
    public int hashCode() {
        // For example, id 7 gives 217. Large ids wrap on overflow, but equal ids still give equal
        // hashes.
        return mId * 31;
    }

    @Override
    public String toString() {
        // The name lookup affects only the log text, not equality.
        String name = NameCache.getName(mId);
        return "IdKey{" + "mId=" + mId + ", name:" + name + '}';
    }
}
