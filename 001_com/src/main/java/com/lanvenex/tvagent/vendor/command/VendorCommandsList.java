/*
 * Holds the static command tables: one default vendor command in the global list and an empty
 * predefined list.
 */
package com.lanvenex.tvagent.vendor.command;

import com.lanvenex.tvagent.command.VendorCommand;
import com.lanvenex.tvagent.command.PreDefinedCommand;

public class VendorCommandsList {

    public static VendorCommand[] sGlobalCommandsList = {
        new DefaultVendorCommand()
    };

    public static PreDefinedCommand[] sPreDefCommandsList = {
    };

}
