/*
 * Adds nothing to ProcessPitProvider; all of its behavior is inherited unchanged.
 */
package com.evvira.rogers.vplugin.component.process;

import com.evvira.rogers.vplugin.gen.ProcessPitProvider;

public class ProcessPitProviderP4 extends ProcessPitProvider {
}
