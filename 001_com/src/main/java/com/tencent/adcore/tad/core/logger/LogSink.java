/*
 * Marker interface with no members, implemented by FileLogSink.
 */
package com.tencent.adcore.tad.core.logger;

public abstract interface LogSink {}
