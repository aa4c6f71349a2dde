/*
 * Pooled entry holding a set of int keys and one int value, obtained from RecyclerUtils and
 * returned to it. RecyclableStateList turns each entry into one state spec and one color of a
 * ColorStateList.
 */
package app.util3;

import android.util.SparseIntArray;

import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

public class RecyclableKeySet {

    static {
        RecyclerUtils.registerClass(RecyclableKeySet.class, RecyclableKeySet::new, RecyclableKeySet::recycle );
    }

    public static RecyclableKeySet obtain(){
        return RecyclerUtils.acquire(RecyclableKeySet.class);
    }

    public static RecyclableKeySet obtainWith(int key){
        return obtain().add(key);
    }

    protected RecyclableKeySet(){

    }

    public RecyclableKeySet add(int key) {
        if(keys == null){
            keys = RecyclerUtils.acquire(SparseIntArray.class);
        }
        // Storing each key as its own value means a repeated key keeps a single entry, and getKeys
        // returns keys in the array's ascending order.
        keys.put(key, key);
        return this;
    }

    public void recycle() {
        state = 0;
        RecyclerUtils.release(keys);
        // Clearing the reference makes a recycled set report no keys instead of reading a pooled
        // array.
        keys = null;
    }

    public int getState() {
        return state;
    }

    public int[] getKeys() {
        if(keys == null)
            return SparseArrayUtils.EMPTY_INTS;
        int[] dst = new int[keys.size()];
        for(int i=0; i<keys.size(); i++){
            dst[i] = keys.keyAt(i);
        }
        return dst;
    }

    public RecyclableKeySet setState(int state) {
        this.state = state;
        return this;
    }

    private int state;

    private SparseIntArray keys;
}
