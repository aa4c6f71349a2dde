package com.lanvenex.tvagent.command;

/**
 * A voice command a TV vendor adds to the agent's global command list.
 */
public interface VendorCommand {
}
