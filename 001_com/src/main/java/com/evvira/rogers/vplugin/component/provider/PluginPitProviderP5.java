/*
 * A provider variant whose authority is AUTHORITY_PREFIX with the digit '5' appended, passed to
 * PluginPitProvider on construction.
 */
package com.evvira.rogers.vplugin.component.provider;

import com.evvira.rogers.vplugin.gen.PluginPitProvider;

public class PluginPitProviderP5 extends PluginPitProvider {

    public static final String AUTHORITY = AUTHORITY_PREFIX + '5';

    public PluginPitProviderP5() {
        super(AUTHORITY);
    }
}
