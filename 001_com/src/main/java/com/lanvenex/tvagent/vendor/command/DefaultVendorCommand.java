package com.lanvenex.tvagent.vendor.command;

import com.lanvenex.tvagent.command.VendorCommand;

/**
 * The vendor command every device has; it adds nothing of a vendor's own.
 */
public class DefaultVendorCommand implements VendorCommand {
}
