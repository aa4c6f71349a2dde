/*
 * Empty final class with no fields or methods.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node;

public final class NodeMarker {
}
