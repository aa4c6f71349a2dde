/*
 * Collects pooled key sets in order and converts them into a StateColor, releasing the key sets
 * and their list to RecyclerUtils once built. The builder is single use: build ends with recycle.
 * At least one add is needed first, because the list is only created there.
 */
package app.util3;

import android.content.res.ColorStateList;

import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import java.util.ArrayList;

public class RecyclableStateList {

    static {
        RecyclerUtils.registerClass(RecyclableStateList.class, RecyclableStateList::new, RecyclableStateList::recycle);
    }

    protected RecyclableStateList(){
    }

    private ArrayList<RecyclableKeySet> states;


    public static RecyclableStateList obtain(){
        return RecyclerUtils.acquire(RecyclableStateList.class);
    }

    public static RecyclableStateList obtainWith(RecyclableKeySet keySet){
        return obtain().add(keySet);
    }



    public StateColor build() {
        // The ColorStateList is built before recycle, since recycle releases the key sets whose
        // keys and values it reads.
        StateColor dst = StateColor.of(buildColorStateList());
        recycle();
        return dst;
    }


    private ColorStateList buildColorStateList(){
        int[][] stateSets = new int[states.size()][];
        int[] colors = new int[states.size()];

        for(int i=0; i<states.size(); i++){
            RecyclableKeySet k = states.get(i);
            stateSets[i] = k.getKeys();
            // For FOCUSED_SELECTED this yields the specs {selected}, {focused} and {} with the
            // values 0, 0 and 4.
            colors[i] = k.getState();
        }
        return new ColorStateList(stateSets, colors);
    }




    public void recycle() {
        for(int i=0; i<states.size(); i++){
            RecyclableKeySet k = states.get(i);
            RecyclerUtils.release(k);
        }
        RecyclerUtils.release(states);
        states = null;
    }

    public RecyclableStateList add(RecyclableKeySet keySet) {
        if(states == null){
            states = RecyclerUtils.acquire(ArrayList.class);
        }
        states.add(keySet);
        return this;
    }
}
