/*
 * Declares an interface that has no constants or methods.
 */
package com.tencent.qqlive.projection.mirror;

public interface MirrorErrorCode {
}
