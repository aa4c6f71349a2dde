/*
 * Receives either the parsed result or the error data of a request.
 */
package vip;

import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public interface ResponseCallback<T> {

    void onSuccess(T result);

    void onFailure(TVRespErrorData errData);

}
