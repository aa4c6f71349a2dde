/*
 * A provider variant whose authority is AUTHORITY_PREFIX with the digit '4' appended, passed to
 * PluginPitProvider on construction.
 */
package com.evvira.rogers.vplugin.component.provider;

import com.evvira.rogers.vplugin.gen.PluginPitProvider;

public class PluginPitProviderP4 extends PluginPitProvider {

    public static final String AUTHORITY = AUTHORITY_PREFIX + '4';

    public PluginPitProviderP4() {
        super(AUTHORITY);
    }
}
