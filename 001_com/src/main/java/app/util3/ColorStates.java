/*
 * Holds a shared StateColor that reads as active when the state set includes selected or focused,
 * and inactive otherwise.
 */
package app.util3;

public class ColorStates {

    public static final StateColor FOCUSED_SELECTED = RecyclableStateList.obtainWith(RecyclableKeySet.obtainWith(android.R.attr.state_selected).setState(0))
            .add(RecyclableKeySet.obtainWith(android.R.attr.state_focused).setState(0))
            .add(RecyclableKeySet.obtain().setState(4))
            .build();

    public ColorStates() {

    }
}
