/*
 * Generic callback pair for reading or writing a value against a data type.
 */
package com.lanvenex.component.ipc;

interface IPCDataType {
    interface Getter<I, O> {
        O get(I dataType);
    }

    interface Setter<I, V> {
        void set(I dataType, V value);
    }
}
