package com.tencent.qqlivetv.tvnetwork.inetwork;

/**
 * Listener a request keeps for the custom request-handler mode (REQUEST_HANDLER_CUSTOM);
 * IRequestBase only stores and hands it back, so it declares no methods (as ITVRequestBase's
 * LegacyNetworkMarker).
 */
public interface RequestHandlerListener {
}
