// Stand-in for the multi-screen (phone-to-TV) device server SDK: the callback that receives the
// result code of a server call (0 is success).
package com.tencent.qqlivetv.model.multiscreen.logic;

public interface OnErrorListener {
    void onError(int errorCode);
}
