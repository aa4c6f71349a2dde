/*
 * Unchecked RuntimeException subtype that adds no fields or constructors of its own.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

public class VMTXReflectCreateModuleException extends RuntimeException {
}
