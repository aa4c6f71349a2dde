package com.tencent.qqlivetv.arch.css.field;

import android.content.res.ColorStateList;

public class MutableColorStateList extends ColorStateList {
    static final int[] focusedState = new int[]{android.R.attr.state_focused};
    static final int[] selectedState = new int[]{android.R.attr.state_selected};
    static final int[] emptyState = new int[]{};

    /**
     * Order matters: ColorStateList takes the first matching entry. Focused wins over selected,
     * and the empty set matches any state, so it must stay last.
     */
    final static int[][] stateList = new int[][]{
            focusedState,
            selectedState,
            emptyState
    };

    protected MutableColorStateList() {
        // Empty arrays: this class exists to reach the protected constructor and share the state
        // arrays above.
        super(new int[0][], new int[0]);
    }
}
