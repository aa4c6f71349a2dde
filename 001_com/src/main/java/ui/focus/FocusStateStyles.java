/*
 * Declares shared StateColor constants, each built once at class load by chaining RecyclableKeySet
 * entries into a RecyclableStateList. Every list ends with a key set that names no attribute. Each
 * earlier entry names one platform or app state attribute with the value 0 or 4. Most constants
 * come in mirrored pairs that use the same attributes with the 0 and 4 values swapped.
 */
package ui.focus;

import app.util3.ColorStates;
import app.util3.RecyclableKeySet;
import app.util3.RecyclableStateList;
import app.util3.StateColor;

import com.lanvenex.video.R;

/**
 * 焦点状态样式类
 * setState 参数: 0 表示该状态成立, 4 表示其余情况
 */
public class FocusStateStyles extends ColorStates {
    /**
     * state_focused and primaryState each take 0 and the attribute-free entry takes 4. It is built
     * with obtainWith on the list, unlike the obtain().add chains below. It matches
     * ACCENT_FOCUS_PRIMARY except that it uses primaryState where that one uses contentState.
     */
    public static final StateColor PRIMARY_STATE_BORDER = RecyclableStateList.obtainWith(
        RecyclableKeySet.obtainWith(android.R.attr.state_focused).setState(0)
    ).add(
        RecyclableKeySet.obtainWith(R.attr.primaryState).setState(0)
    ).add(
        RecyclableKeySet.obtain().setState(4)
    ).build();
    
    /**
     * A single attribute-free entry with 0; it mirrors DEFAULT_PRIMARY.
     */
    public static final StateColor DEFAULT_BORDER = RecyclableStateList.obtain().add(
        RecyclableKeySet.obtain().setState(0)
    ).build();
    
    /**
     * A single attribute-free entry with 4.
     */
    public static final StateColor DEFAULT_PRIMARY = RecyclableStateList.obtain().add(
        RecyclableKeySet.obtain().setState(4)
    ).build();
    
    /**
     * state_focused takes 0 and the attribute-free entry takes 4; FOCUS_ONLY swaps both values.
     */
    public static final StateColor FOCUS_PRIMARY = RecyclableStateList.obtain()
            .add(RecyclableKeySet.obtainWith(android.R.attr.state_focused).setState(0))
            .add(RecyclableKeySet.obtain().setState(4))
            .build();
    
    /**
     * state_selected takes 0 and the attribute-free entry takes 4; FOCUS_ACCENT swaps both values.
     */
    public static final StateColor FOCUS_OUTLINE = RecyclableStateList.obtain()
            .add(RecyclableKeySet.obtainWith(android.R.attr.state_selected).setState(0))
            .add(RecyclableKeySet.obtain().setState(4))
            .build();
    
    /**
     * accentState takes 0 and the attribute-free entry takes 4; ACCENT_ONLY swaps both values.
     */
    public static final StateColor ACCENT_STATE = RecyclableStateList.obtain()
            .add(RecyclableKeySet.obtainWith(R.attr.accentState).setState(0))
            .add(RecyclableKeySet.obtain().setState(4))
            .build();
    
    /**
     * contentState takes 0 and the attribute-free entry takes 4; CONTENT_ACCENT swaps both values.
     */
    public static final StateColor ACCENT_DEFAULT = RecyclableStateList.obtain()
            .add(RecyclableKeySet.obtainWith(R.attr.contentState).setState(0))
            .add(RecyclableKeySet.obtain().setState(4))
            .build();
    
    /**
     * Same entries as ACCENT_FOCUS_PRIMARY, except that state_focused carries 4 and is listed
     * before contentState's 0.
     */
    public static final StateColor ACCENT_FOCUS_BORDER = RecyclableStateList.obtain()
            .add(RecyclableKeySet.obtainWith(android.R.attr.state_focused).setState(4))
            .add(RecyclableKeySet.obtainWith(R.attr.contentState).setState(0))
            .add(RecyclableKeySet.obtain().setState(4))
            .build();
    
    /**
     * state_focused and contentState each take 0, then the attribute-free entry takes 4.
     */
    public static final StateColor ACCENT_FOCUS_PRIMARY = RecyclableStateList.obtain()
            .add(RecyclableKeySet.obtainWith(android.R.attr.state_focused).setState(0))
            .add(RecyclableKeySet.obtainWith(R.attr.contentState).setState(0))
            .add(RecyclableKeySet.obtain().setState(4))
            .build();
    
    /**
     * primaryState takes 0 and the attribute-free entry takes 4; PRIMARY_ONLY swaps both values.
     */
    public static final StateColor ACCENT_PRIMARY_STATE = RecyclableStateList.obtain()
            .add(RecyclableKeySet.obtainWith(R.attr.primaryState).setState(0))
            .add(RecyclableKeySet.obtain().setState(4))
            .build();
    
    /**
     * All five attributes take 4 and the attribute-free entry takes 0; COMBINED_STATES swaps every
     * value.
     */
    public static final StateColor ALL_STATES = RecyclableStateList.obtain()
            .add(RecyclableKeySet.obtainWith(android.R.attr.state_focused).setState(4))
            .add(RecyclableKeySet.obtainWith(android.R.attr.state_selected).setState(4))
            .add(RecyclableKeySet.obtainWith(R.attr.accentState).setState(4))
            .add(RecyclableKeySet.obtainWith(R.attr.contentState).setState(4))
            .add(RecyclableKeySet.obtainWith(R.attr.primaryState).setState(4))
            .add(RecyclableKeySet.obtain().setState(0))
            .build();
    
    /**
     * state_focused takes 4 and the attribute-free entry takes 0.
     */
    public static final StateColor FOCUS_ONLY = RecyclableStateList.obtain()
            .add(RecyclableKeySet.obtainWith(android.R.attr.state_focused).setState(4))
            .add(RecyclableKeySet.obtain().setState(0))
            .build();
    
    /**
     * state_selected takes 4 and the attribute-free entry takes 0.
     */
    public static final StateColor FOCUS_ACCENT = RecyclableStateList.obtain()
            .add(RecyclableKeySet.obtainWith(android.R.attr.state_selected).setState(4))
            .add(RecyclableKeySet.obtain().setState(0))
            .build();
    
    /**
     * accentState takes 4 and the attribute-free entry takes 0.
     */
    public static final StateColor ACCENT_ONLY = RecyclableStateList.obtain()
            .add(RecyclableKeySet.obtainWith(R.attr.accentState).setState(4))
            .add(RecyclableKeySet.obtain().setState(0))
            .build();
    
    /**
     * contentState takes 4 and the attribute-free entry takes 0.
     */
    public static final StateColor CONTENT_ACCENT = RecyclableStateList.obtain()
            .add(RecyclableKeySet.obtainWith(R.attr.contentState).setState(4))
            .add(RecyclableKeySet.obtain().setState(0))
            .build();
    
    /**
     * primaryState takes 4 and the attribute-free entry takes 0.
     */
    public static final StateColor PRIMARY_ONLY = RecyclableStateList.obtain()
            .add(RecyclableKeySet.obtainWith(R.attr.primaryState).setState(4))
            .add(RecyclableKeySet.obtain().setState(0))
            .build();
    
    /**
     * The same five attributes in the same order as ALL_STATES, each taking 0, followed by the
     * attribute-free entry with 4.
     */
    public static final StateColor COMBINED_STATES = RecyclableStateList.obtain()
            .add(RecyclableKeySet.obtainWith(android.R.attr.state_focused).setState(0))
            .add(RecyclableKeySet.obtainWith(android.R.attr.state_selected).setState(0))
            .add(RecyclableKeySet.obtainWith(R.attr.accentState).setState(0))
            .add(RecyclableKeySet.obtainWith(R.attr.contentState).setState(0))
            .add(RecyclableKeySet.obtainWith(R.attr.primaryState).setState(0))
            .add(RecyclableKeySet.obtain().setState(4))
            .build();
}
