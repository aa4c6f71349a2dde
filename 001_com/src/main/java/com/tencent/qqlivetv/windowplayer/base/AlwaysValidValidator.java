/*
 * Validator whose check passes for every call, always returning true.
 */
package com.tencent.qqlivetv.windowplayer.base;

public class AlwaysValidValidator implements Validator {
    @Override
    public boolean validator() {
        return true;
    }
}
