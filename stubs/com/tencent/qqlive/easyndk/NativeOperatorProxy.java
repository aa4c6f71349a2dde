// Stand-in for the native engine's operator queue: the engine is not part of this build, so nothing is pulled.
package com.tencent.qqlive.easyndk;

public class NativeOperatorProxy {

    public static void deliveryRequest() {
    }
}
