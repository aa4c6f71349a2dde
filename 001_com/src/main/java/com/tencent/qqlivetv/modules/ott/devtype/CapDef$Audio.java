/*
 * Empty marker interface named for audio capability definitions.
 */
package com.tencent.qqlivetv.modules.ott.devtype;

public interface CapDef$Audio {}
