/*
 * Holds no state or behavior and has only a public no-argument constructor.
 */
package com.lanvenex.transmissionsdk.network;

public class NetType {
    public NetType(){}
}
