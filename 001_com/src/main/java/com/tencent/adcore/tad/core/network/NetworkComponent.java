/*
 * Marker interface with no members, implemented by BaseRequest2.
 */
package com.tencent.adcore.tad.core.network;

public abstract interface NetworkComponent {}
