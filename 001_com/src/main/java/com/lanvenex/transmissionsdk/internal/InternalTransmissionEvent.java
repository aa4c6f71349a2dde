/*
 * Declares a nested CMD interface that has no members, inside a class with no other members.
 */
package com.lanvenex.transmissionsdk.internal;

/**
 * TransmissionServer内部使用的协议仅限内部使用.
 */
public class InternalTransmissionEvent {

    public interface CMD {
    }
}
