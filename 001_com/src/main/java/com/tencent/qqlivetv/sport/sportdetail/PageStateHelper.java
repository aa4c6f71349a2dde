package com.tencent.qqlivetv.sport.sportdetail;

/**
 * The load state of a sport detail page (SportDetailViewModel). State 0 is the initial state, in
 * which the page holds nothing yet and so counts as empty.
 */
public class PageStateHelper {
    public static final int STATE_NONE = 0;

    private int state = STATE_NONE;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isEmpty() {
        return state == STATE_NONE;
    }
}
