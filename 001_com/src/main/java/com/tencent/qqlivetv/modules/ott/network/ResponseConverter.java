/*
 * Copies response fields between the Volley NetworkResponse and TVNetworkResponse; a null argument
 * throws NullPointerException on field access.
 */
package com.tencent.qqlivetv.modules.ott.network;

import com.lanvenex.tencent.volley.NetworkResponse;

class ResponseConverter {
    static TVNetworkResponse toTVNetworkResponse(NetworkResponse response) {
        return new TVNetworkResponse(
                response.statusCode,
                response.data,
                response.inputStream,
                response.headers,
                response.allHeaders,
                response.notModified,
                response.message
        );
    }

    /**
     * Same as toTVNetworkResponse, but the message is an empty string; NetErrorConverter uses this
     * for responses attached to errors.
     */
    static TVNetworkResponse toTVNetworkResponseEmptyMessage(NetworkResponse response) {
        return new TVNetworkResponse(
                response.statusCode,
                response.data,
                response.inputStream,
                response.headers,
                response.allHeaders,
                response.notModified,
                ""
        );
    }

    /**
     * Only status, body, the all-headers list, notModified and message cross back; the input
     * stream and the separate headers map are not passed.
     */
    static NetworkResponse toNetworkResponse(TVNetworkResponse response) {
        return new NetworkResponse(
                response.statusCode,
                response.data,
                response.allHeaders,
                response.notModified,
                response.message
        );
    }
}
