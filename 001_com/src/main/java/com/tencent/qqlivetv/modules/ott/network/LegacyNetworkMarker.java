/*
 * Empty deprecated marker interface that declares no methods to implement.
 */
package com.tencent.qqlivetv.modules.ott.network;

@Deprecated
interface LegacyNetworkMarker {

}
