/*
 * Lists the path categories and the integer codes stored in path records and broadcasts. fromCode
 * maps any unknown code, such as 7, to OTHER.
 */
package com.tencent.qqlivetv.model.path;

public enum PathType {
    BUTTON(0), ACTIVITY(1), FRAME(2), EXT(3), OTHER(4);

    private int code = 1;

    PathType(int code) {
        this.code = code;
    }

    public static PathType fromCode(int code) {
        if (code == BUTTON.getCode()) {
            return BUTTON;
        } else if (code == ACTIVITY.getCode()) {
            return ACTIVITY;
        } else if (code == FRAME.getCode()) {
            return FRAME;
        } else if (code == EXT.code) {
            return EXT;
        }
        return OTHER;
    }

    public int getCode() {
        return code;
    }
}
