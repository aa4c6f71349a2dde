/*
 * Receiver that ICStat hands every report to once an implementation is installed.
 */
package com.lanvenex.icbase.stat;

import android.content.Context;

import java.util.HashMap;

public interface ICStatInterface {
    void reportDengTa(Context context,
                      String eventId,
                      HashMap<String, Object> params);
}
