/*
 * Callback that receives a response's headers as a Headers2 object.
 */
package com.tencent.qqlivetv.modules.ott.network;

import http.Headers2;

public interface IResponseHeaderListener {
    void onResponseHeaderReceived(Headers2 headers2);
}
