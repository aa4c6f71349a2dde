/*
 * View state access: a state-id-to-boolean array, the states as an int array, a single-state query
 * and a per-state toggle.
 */
package app.ui.component;

import android.util.SparseBooleanArray;

// view状态封装
public interface StateHost{
    //SparseBooleanArray = int -> Boolean
    SparseBooleanArray getStateArray();
    
    int[] getStates();
    
    boolean hasState(int state);
    
    void setState(int state, boolean enabled);
}
